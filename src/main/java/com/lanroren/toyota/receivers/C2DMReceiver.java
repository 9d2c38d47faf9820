/*
 * Handles the broadcasts sent by the C2DM service. A receive intent starts a fetch of the roadside
 * update data. A registration callback is checked in a fixed order. An error is logged, and when
 * its text equals the Should_Retry_Registering_For_C2DM string, a retry broadcast is scheduled and
 * the stored backoff is doubled. An unregistered flag deletes the saved id and clears the
 * submitted-to-gateway flag. Otherwise a new id is saved and then sent to the gateway.
 */
package com.lanroren.toyota.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.lanroren.toyota.R;
import com.lanroren.toyota.utils.RSAUtils;
import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.SharePreferencesHelper;

/**
 * Callbacks of the C2DM service: the registration id (sent on to the gateway), its errors, and
 * push messages (the update is then fetched from the gateway).
 */
public class C2DMReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		RSAUtils utils = new RSAUtils(context);
		if (Constants.C2DM.RECEIVE_INTENT.equals(intent.getAction())) {
			utils.getNotificationData();
		} else if (Constants.C2DM.REGISTRATION_CALLBACK_INTENT.equals(intent.getAction())) {
			String registrationId = intent.getStringExtra(Constants.C2DM.REGISTRATION_ID);
			String error = intent.getStringExtra(Constants.C2DM.ERROR);
			// The error is checked first, so a callback that carries both an error and an id is
			// treated only as a failure.
			if (error != null) {
				LogTool.d("C2DMReceiver", "registration error " + error);
				if (error.equals(context.getString(R.string.Should_Retry_Registering_For_C2DM))) {
					// try again after the backoff, and wait twice as long the next time
					long backoff = utils.getBackoff();
					// The package restriction keeps the retry broadcast inside this app, where
					// NotificationReceiver answers it by registering again.
					Intent retry = new Intent(Constants.C2DM.C2DM_RETRY_INTENT).setPackage(context.getPackageName());
					AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					alarms.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + backoff,
							PendingIntent.getBroadcast(context, 0, retry, 0));
					// Each failed retry doubles the wait, so a backoff of 30000 ms stores 60000
					// for the next attempt.
					utils.setBackoff(backoff * 2);
				}
			} else if (intent.getStringExtra(Constants.C2DM.UNREGISTERED) != null) {
				SharePreferencesHelper.delData(context, Constants.C2DM.C2DM_DATA, Constants.C2DM.REGISTRATION_ID);
				utils.setSubmittedToCCAS(false);
			} else if (registrationId != null) {
				// The id is saved before it is sent, so the REGISTRATION_SEND_TO_CCAS_INTENT
				// handler can read it later and send it again.
				SharePreferencesHelper.saveData(context, Constants.C2DM.C2DM_DATA, Constants.C2DM.REGISTRATION_ID,
						registrationId);
				utils.sendRegisterIdToCCAS(registrationId);
			}
		}
	}
}
