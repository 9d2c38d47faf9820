/*
 * Handles this app's own broadcasts by matching the action against each constant in turn. The C2DM
 * retry registers again. The send-to-gateway action resends the saved registration id. A push
 * action shows a notification with the message extra. CLEAR_TRIGGER starts a repeating alarm that
 * sends CLEAR_OUT_OF_DATE, and it marks RSApplication.isScheduled. CLEAR always removes the stored
 * update and its notification. CLEAR_OUT_OF_DATE does so only when isOutOfDate agrees. RETRY
 * fetches the update data again.
 */
package com.lanroren.toyota.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.lanroren.toyota.R;
import com.lanroren.toyota.models.Notifier;
import com.lanroren.toyota.utils.RSAUtils;
import com.zalroria.rsa.component.RSApplication;
import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.utils.SharePreferencesHelper;
import com.zalroria.rsa.utils.TimeFormatUtils;

import org.json.JSONObject;

/**
 * The app's own broadcasts: the C2DM retry, sending the registration id to the gateway, each
 * roadside update step, and the clearing of updates that are out of date.
 */
public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		RSAUtils utils = new RSAUtils(context);
		if (Constants.C2DM.C2DM_RETRY_INTENT.equals(action)) {
			utils.register();
		} else if (Constants.C2DM.REGISTRATION_SEND_TO_CCAS_INTENT.equals(action)) {
			// With no saved id, null is passed on.
			utils.sendRegisterIdToCCAS(SharePreferencesHelper.getDataString(context, Constants.C2DM.C2DM_DATA,
					Constants.C2DM.REGISTRATION_ID, null));
		} else if (Constants.Notification.PUSH.equals(action)) {
			new Notifier(context).notify(context.getString(R.string.push_notification_content_title),
					context.getString(R.string.push_notification_content_text), intent.getStringExtra(Constants.MSG));
		} else if (Constants.Notification.CLEAR_TRIGGER.equals(action)) {
			Intent clear = new Intent(Constants.Notification.CLEAR_OUT_OF_DATE).setPackage(context.getPackageName());
			AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// The first alarm fires one interval from now and then every interval after that.
			// Because the request code and flags are 0, a second trigger matches the same
			// PendingIntent and replaces the earlier alarm rather than adding one.
			alarms.setRepeating(AlarmManager.ELAPSED_REALTIME,
					SystemClock.elapsedRealtime() + Constants.PUSH_NOTIFICATION_CHECK_OUT_OF_DATE_INTERVAL,
					Constants.PUSH_NOTIFICATION_CHECK_OUT_OF_DATE_INTERVAL, PendingIntent.getBroadcast(context, 0, clear, 0));
			RSApplication.isScheduled = true;
		} else if (Constants.Notification.CLEAR.equals(action)
				|| (Constants.Notification.CLEAR_OUT_OF_DATE.equals(action) && isOutOfDate(context))) {
			utils.removeUpdate();
			utils.clearNotification();
		} else if (Constants.Notification.RETRY.equals(action)) {
			utils.getNotificationData();
		}
	}

	/**
	 * An update is out of date when its estimated arrival passed more than a check interval ago.
	 */
	static boolean isOutOfDate(Context context) {
		try {
			// When nothing is stored, the default "" makes the JSONObject constructor throw, which
			// ends in the catch below and returns false.
			JSONObject body = new JSONObject(SharePreferencesHelper.getDataString(context, Constants.PUSH_NOTIFICATION_MESSAGES,
					Constants.PUSH_NOTIFICATION_MESSAGES, "")).getJSONObject(Constants.Body);
			// The arrival time is the timestamp plus the ETA in milliseconds. The 60000L keeps the
			// product a long. For example, an ETA of 15 minutes adds 900000 ms.
			long arrival = TimeFormatUtils.parseJsonTime(body.getString(Constants.TimeStamp))
					+ body.getJSONObject(Constants.Service.Service).getInt(Constants.Service.EstimatedTimeOfArrivalInMinutes) * 60000L;
			// The update counts as out of date only once a full extra check interval has passed
			// after the arrival time.
			return System.currentTimeMillis() > arrival + Constants.PUSH_NOTIFICATION_CHECK_OUT_OF_DATE_INTERVAL;
		} catch (Exception e) {
			// A missing key or an unparsable time keeps the update, rather than clearing it.
			return false;
		}
	}
}
