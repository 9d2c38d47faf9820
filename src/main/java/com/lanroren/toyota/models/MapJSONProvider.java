/*
 * Builds request JSON for the two calls whose replies MapHttpHelper routes: LOCATE_DEALERS from a
 * coordinate pair and GEOCD from a state, city and zip. Each method puts its fields into a body
 * object and wraps it in a ReqJSONObject. The header carries the request type, the application key
 * from resources, a fixed VIN and a null timestamp. The result is what doPost sends as its request
 * JSON.
 */
package com.lanroren.toyota.models;

import android.content.Context;

import com.lanroren.toyota.R;
import com.zalroria.rsa.models.Coordinates;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * only call when request
 */
public class MapJSONProvider {
	
	public static JSONObject createDealerJson(Context ctx,Coordinates coordinates) throws JSONException {
		JSONObject referenceLocationInformationValues = new JSONObject();

		JSONObject subRefernecLocationInformationJSON = new JSONObject();

		JSONObject geo = new JSONObject();

		// A latitude or longitude of exactly 0 is sent as JSON null, as is a missing value.
		geo.put("Latitude", coordinates.getLatitude() == 0 ? JSONObject.NULL
				: coordinates.getLatitude());
		geo.put("Longitude", coordinates.getLongitude() == 0 ? JSONObject.NULL
				: coordinates.getLongitude());
		subRefernecLocationInformationJSON.put("GeographicCoordinates", geo);

		referenceLocationInformationValues.put(
				"ReferenceLocationInformation",
				subRefernecLocationInformationJSON);
		// Always sent as an explicit JSON null.
		referenceLocationInformationValues.put("AdditionalRoadsideInfo",
				JSONObject.NULL);

		ReqJSONObject requestObject = new ReqJSONObject();
		RequestHeader requestHeader = new RequestHeader(ctx,
				"LOCATE_DEALERS",ctx.getString(R.string.Application_Key));
		requestHeader.setVin("YV4992DZ0A2018910");
		requestHeader.setRequestTimeStamp(null);
		requestObject.setHeader(requestHeader);
		requestObject.setBody(referenceLocationInformationValues);

		return requestObject.toJSON();
	}
	
	public static JSONObject createMapAddressJson(Context ctx,MapAddress mapAddress) throws JSONException {
		JSONObject json = new JSONObject();
		JSONObject addressJson = new JSONObject();
		// State and City fall back to JSON null, while Zip falls back to an empty string.
		addressJson.put("State", mapAddress.getState() == null ? JSONObject.NULL : mapAddress.getState());
		addressJson.put("City", mapAddress.getCity() == null ? JSONObject.NULL : mapAddress.getCity());
		addressJson.put("Zip", mapAddress.getZip() == null ? "" : mapAddress.getZip());
		json.put("Address", addressJson);

		ReqJSONObject requestObject = new ReqJSONObject();
		RequestHeader requestHeader = new RequestHeader(ctx,
				"GEOCD",ctx.getString(R.string.Application_Key));
		requestHeader.setVin("YV4992DZ0A2018910");
		requestHeader.setRequestTimeStamp(null);
		requestObject.setHeader(requestHeader);
		requestObject.setBody(json);
		
		return requestObject.toJSON();
	}

}
