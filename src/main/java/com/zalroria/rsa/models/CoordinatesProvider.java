package com.zalroria.rsa.models;

import android.content.Context;

import com.zalroria.rsa.utils.SharePreferencesHelper;

import org.json.JSONObject;

/**
 * Keeps the geocoded coordinates of each address, keyed by the address JSON text.
 */
public class CoordinatesProvider {

	public static final String DB_NAME = "coordinates";

	/**
	 * @param coordinates the geocode reply body, {"Coordinates":{...}}
	 */
	public static void saveCoordinate(Context context, String address, JSONObject coordinates) {
		SharePreferencesHelper.saveData(context, DB_NAME, address, coordinates.toString());
	}

	/**
	 * @return the saved body text, or "" when the address has not been geocoded
	 */
	public static String getCoordinate(Context context, String address) {
		return SharePreferencesHelper.getDataString(context, DB_NAME, address, "");
	}
}
