package com.zalroria.rsa.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether a roadside update is stored for the driver to see.
 */
public class RSAUpdatesHelper {

	/**
	 * @return true while PUSH_NOTIFICATION_MESSAGES holds a message with a notification type
	 */
	public static boolean isUpdatable(Context context) {
		String message = SharePreferencesHelper.getDataString(context, "PUSH_NOTIFICATION_MESSAGES",
				"PUSH_NOTIFICATION_MESSAGES", "");
		try {
			return message.length() > 0 && new JSONObject(message).getJSONObject("Body").has("NotificationEventType");
		} catch (JSONException e) {
			return false;
		}
	}
}
