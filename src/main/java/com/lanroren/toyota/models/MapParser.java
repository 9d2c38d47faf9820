/*
 * Turns JSON responses into map models: a list of Dealer objects, each with nested Coordinates and
 * a MapAddress, or a single Coordinates pair. Both methods walk the top-level keys and act only on
 * a "Body" key whose value is a JSON object, ignoring every other key. A required field that is
 * absent or of the wrong type raises JSONException to the caller, so no partial result is
 * returned.
 */
package com.lanroren.toyota.models;

import android.util.Log;

import com.lanroren.toyota.utils.RSAUtils;
import com.zalroria.rsa.models.Coordinates;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapParser {

	/**
	 * Returns an empty list when there is no "Body" key or when Body is not an object. Inside
	 * Body, each entry of the "Dealers" array must wrap its data under a "Dealer" key; the list
	 * keeps the array's order.
	 */
	public static ArrayList<Dealer> parseDealer(JSONObject jsonObject) throws JSONException {
		ArrayList<Dealer> dealerList= new ArrayList<Dealer>();
		for (Iterator<String> iter = jsonObject.keys(); iter.hasNext();) {
			String key = iter.next();

			if (key.equals("Body")) {
				Object value = jsonObject.get(key);
				if (value instanceof JSONObject) {
					JSONArray dealerArray = ((JSONObject) value).getJSONArray("Dealers");
					for (int i = 0; i < dealerArray.length(); i++) {
						JSONObject dealersJson =dealerArray.getJSONObject(i);
						if (dealersJson instanceof JSONObject) {
							JSONObject dealerJson =dealersJson.getJSONObject("Dealer");
							Dealer dealer=new Dealer();
							String name = dealerJson.getString("Name");
							String dealerPhoneNumber =  dealerJson.getString("DealerPhoneNumber");
							String drivingDistance = dealerJson.getString("DrivingDistance");
							String hoursOfOperationsSaturday =  dealerJson.getString("HoursOfOperationsSaturday");
							String hoursOfOperationsSunday =  dealerJson.getString("HoursOfOperationsSunday");
							String hoursOfOperationsWeekdays =  dealerJson.getString("HoursOfOperationsWeekdays");
							// Only the dealer name, city and the two street lines go through
							// RSAUtils.capitalize with these delimiters; phone, distance, hours,
							// country, state and zip are stored exactly as received.
							char[] delimeters = { ' ', '.', '-',':' };
							dealer.setName(RSAUtils.capitalize(name,delimeters));
							dealer.setDealerPhoneNumber(dealerPhoneNumber);
							dealer.setDrivingDistance(drivingDistance);
							dealer.setHoursOfOperationsSaturday(hoursOfOperationsSaturday);
							dealer.setHoursOfOperationsSunday(hoursOfOperationsSunday);
							dealer.setHoursOfOperationsWeekdays(hoursOfOperationsWeekdays);
							
							JSONObject coordinatesJson =dealerJson.getJSONObject("GeographicCoordinates");
							Coordinates coordinates =new Coordinates();
							// org.json's getDouble also accepts numeric strings, so "35.5" and
							// 35.5 both yield 35.5; anything else throws.
							Double latitude =coordinatesJson.getDouble("Latitude");
							Double longitude =coordinatesJson.getDouble("Longitude");
							coordinates.setLatitude(latitude);
							coordinates.setLongitude(longitude);
							dealer.setGeographicCoordinates(coordinates);
							
							JSONObject addressJson =dealerJson.getJSONObject("Address");
							
							String city =addressJson.getString("City");
							String country =addressJson.getString("Country");
							String state =addressJson.getString("State");
							String streetAddress1 =addressJson.getString("StreetAddress1");
							String streetAddress2 =addressJson.getString("StreetAddress2");
							String zip =addressJson.getString("Zip");
							
							MapAddress dealerAddress =new MapAddress();
							dealerAddress.setCity(RSAUtils.capitalize(city,delimeters));
							dealerAddress.setCountry(country);
							dealerAddress.setState(state);
							dealerAddress.setStreetAddress1(RSAUtils.capitalize(streetAddress1,delimeters));
							dealerAddress.setStreetAddress2(RSAUtils.capitalize(streetAddress2,delimeters));
							dealerAddress.setZip(zip);
							dealer.setAddress(dealerAddress);
							dealerList.add(dealer);
						}
					}
				}
			}
		}
		return dealerList;
	}
	
	/**
	 * Without a "Body" object the returned Coordinates is never filled in and keeps whatever
	 * defaults Coordinates has. A JSON null in "Coordinates" gives a null result instead.
	 */
	public static Coordinates parseCoordinates(JSONObject jsonObject) throws JSONException {
		Coordinates coordinates =new Coordinates();
		for (Iterator<String> iter = jsonObject.keys(); iter.hasNext();) {
			String key = iter.next();

			if (key.equals("Body")) {
				Object value = jsonObject.get(key);
				if (value instanceof JSONObject) {
					String coordinatesString = ((JSONObject) value).getString("Coordinates");
					// org.json's getString turns a JSON null into the text "null", so this check
					// catches an explicit null before getJSONObject would throw on it.
					if(coordinatesString.equalsIgnoreCase("null")){
						Log.i("MapParser", coordinatesString);
						return null;
					};
					JSONObject coordinatesObject = ((JSONObject) value).getJSONObject("Coordinates");
					double latitude = coordinatesObject.getDouble("Latitude");
					double longitude = coordinatesObject.getDouble("Longitude");
					coordinates.setLatitude(latitude);
					coordinates.setLongitude(longitude);
				}
			}
		}
		return coordinates;
	}
}
