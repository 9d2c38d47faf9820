/*
 * Holds one dealer's address, phone number, driving distance, geographic coordinates, opening
 * hours for weekdays, Saturday and Sunday, and name. Plain getters and setters expose every field
 * with no checks, so any value, including null, is stored as given. Instances can be serialized
 * and shallow-cloned.
 */
package com.lanroren.toyota.models;

import com.zalroria.rsa.models.Coordinates;

import java.io.Serializable;

/**
 * Describes the dealer information.
 */
public class Dealer extends MapObject implements Serializable,Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * When non-null, this MapAddress and the Coordinates below must themselves be serializable, or
	 * serializing the Dealer throws NotSerializableException.
	 */
	private MapAddress address;

	private String DealerPhoneNumber;

	/**
	 * Stored as text only; no numeric form is kept or parsed here.
	 */
	private String DrivingDistance;

	private Coordinates GeographicCoordinates;

	/**
	 * Each of the three hours fields is free text, set and read independently of the others.
	 */
	private String HoursOfOperationsSaturday;

	private String HoursOfOperationsSunday;

	private String HoursOfOperationsWeekdays;
	
	private String Name;

	public MapAddress getAddress() {
		return address;
	}

	public void setAddress(MapAddress address) {
		this.address = address;
	}

	public String getDealerPhoneNumber() {
		return DealerPhoneNumber;
	}

	public void setDealerPhoneNumber(String dealerPhoneNumber) {
		DealerPhoneNumber = dealerPhoneNumber;
	}

	public String getDrivingDistance() {
		return DrivingDistance;
	}

	public void setDrivingDistance(String drivingDistance) {
		DrivingDistance = drivingDistance;
	}

	public Coordinates getGeographicCoordinates() {
		return GeographicCoordinates;
	}

	public void setGeographicCoordinates(Coordinates geographicCoordinates) {
		GeographicCoordinates = geographicCoordinates;
	}

	public String getHoursOfOperationsSaturday() {
		return HoursOfOperationsSaturday;
	}

	public void setHoursOfOperationsSaturday(String hoursOfOperationsSaturday) {
		HoursOfOperationsSaturday = hoursOfOperationsSaturday;
	}

	public String getHoursOfOperationsSunday() {
		return HoursOfOperationsSunday;
	}

	public void setHoursOfOperationsSunday(String hoursOfOperationsSunday) {
		HoursOfOperationsSunday = hoursOfOperationsSunday;
	}

	public String getHoursOfOperationsWeekdays() {
		return HoursOfOperationsWeekdays;
	}

	public void setHoursOfOperationsWeekdays(String hoursOfOperationsWeekdays) {
		HoursOfOperationsWeekdays = hoursOfOperationsWeekdays;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/**
	 * Object.clone copies fields shallowly, so the clone shares the same MapAddress and
	 * Coordinates objects, and a change made through one Dealer shows in the other. Being
	 * protected, it is callable only from this package and subclasses.
	 */
	protected Object clone() throws CloneNotSupportedException {   
		return super.clone();
	}   
	
	
}
