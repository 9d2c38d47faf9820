package com.zalroria.rsa.models;

import android.content.Context;

import com.zalroria.rsa.utils.SharePreferencesHelper;

import java.util.UUID;

import org.json.JSONObject;

/**
 * History of the roadside calls: one JSON record per call, under its own key.
 */
public class CallRequestProvider {

	public static final String DB_NAME = "call_requests";

	/**
	 * @param key the record's key, or null for a new one
	 * @return the key the record was saved under
	 */
	public static String saveCallRequest(Context context, String key, JSONObject callRequest) {
		if (key == null) {
			key = UUID.randomUUID().toString();
		}
		SharePreferencesHelper.saveData(context, DB_NAME, key, callRequest.toString());
		return key;
	}

	public static void updateCallRequest(Context context, JSONObject callRequest, String key) {
		saveCallRequest(context, key, callRequest);
	}
}
