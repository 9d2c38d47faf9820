/*
 * Stores a latitude and longitude as doubles, written under those keys by RSAObject.toJSON.
 */
package com.zalroria.rsa.models;

/**
 * A position in degrees, written as {"Latitude":..,"Longitude":..}.
 */
public class Coordinates extends RSAObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Unset coordinates read as 0.0.
	 */
	private double Latitude;
	private double Longitude;

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}
}
