package com.zalroria.rsa.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether a roadside update is stored for the driver to see.
 */
public class RSAUpdatesHelper {

	/**
	 * @return true while PUSH_NOTIFICATION_MESSAGES holds an update of a step the update screens
	 *         show: 0 or 1 (PushNotificationActivity) or 2 (ConfirmationActivity). Notifier stores
	 *         other steps too, but Home's update button has no screen for them.
	 */
	public static boolean isUpdatable(Context context) {
		String message = SharePreferencesHelper.getDataString(context, "PUSH_NOTIFICATION_MESSAGES",
				"PUSH_NOTIFICATION_MESSAGES", "");
		try {
			int step = new JSONObject(message).getJSONObject("Body").getInt("NotificationEventType");
			return step >= 0 && step <= 2;
		} catch (JSONException e) {
			return false;
		}
	}
}
