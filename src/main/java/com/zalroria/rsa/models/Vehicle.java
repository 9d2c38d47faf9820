/*
 * Describes a vehicle whose field names serve as JSON keys and property tags. Only the VIN is
 * required to pass validation.
 */
package com.zalroria.rsa.models;

/**
 * A vehicle of the driver, stored under "vehicle-<VIN>". The nickname is never null.
 */
public class Vehicle extends RSAObject {

	private static final long serialVersionUID = 1L;

	private String Vin;
	/**
	 * Starts as "", and setNickName turns null into "".
	 */
	private String NickName = "";
	private String Color;
	private String Make;
	private String Model;
	private String DriveLine;
	/**
	 * Year is the only int field here. RSAObject.setProperty turns empty or null text into 0 and
	 * throws RSAException for text that is not a number.
	 */
	private int Year;
	private String FuelType;
	private String DeviceID;

	public String getVin() {
		return Vin;
	}

	public void setVin(String vin) {
		Vin = vin;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName == null ? "" : nickName;
	}

	public String getColor() {
		return Color;
	}

	public void setColor(String color) {
		Color = color;
	}

	public String getMake() {
		return Make;
	}

	public void setMake(String make) {
		Make = make;
	}

	public String getModel() {
		return Model;
	}

	public void setModel(String model) {
		Model = model;
	}

	public String getDriveLine() {
		return DriveLine;
	}

	public void setDriveLine(String driveLine) {
		DriveLine = driveLine;
	}

	public int getYear() {
		return Year;
	}

	public void setYear(int year) {
		Year = year;
	}

	public String getFuelType() {
		return FuelType;
	}

	public String getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}

	@Override
	public String validRequired() {
		// A null or empty VIN gives the single line ". Vehicle VIN\n". A VIN of spaces passes,
		// unlike Address.isEmpty, which trims.
		return Vin == null || Vin.length() == 0 ? ". Vehicle VIN\n" : "";
	}
}
