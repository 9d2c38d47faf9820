/*
 * Mutable latitude and longitude pair in public fields; toString renders it as constructor-like
 * text.
 */
package com.lanroren.toyota.models;

public class Coordinate {
	public double Latitude;
	public double Longitude;
	
	public Coordinate(){}
	
	public Coordinate(double latitude, double longitude){
		this.Latitude = latitude;
		this.Longitude = longitude;
	}
	
	public String toString(){
		return "new Location(" + Latitude + "," + Longitude + ")";
	}
}
