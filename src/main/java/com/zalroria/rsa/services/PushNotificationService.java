/*
 * Builds a GET_NTFCTN_DTA request from the start intent, runs GetNotificationWorker on its own
 * thread and handles the reply in mHandler, which broadcasts a Body with NotificationEventType to
 * this package and then stops the service.
 */
package com.zalroria.rsa.services;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.GetNotificationDataRequestHeader;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.utils.GetNotificationWorker;
import com.zalroria.rsa.utils.LogTool;

import org.json.JSONObject;

/**
 * After a push message, fetches the roadside update once (extras CCAS_GATEWAY and ApplicationKey)
 * and broadcasts it to the app as NotificationService does with each polled step.
 */
public class PushNotificationService extends BaseService {

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A failed request arrives as EVENT_TIME_TO_LOAD_DATA with an exception in obj, and a
			// reply without Body arrives as EVENT_TIME_TO_LOAD_ERROR; both only log.
			if (msg.what == Constants.EVENT_TIME_TO_LOAD_DATA && msg.obj instanceof JSONObject) {
				JSONObject body = ((JSONObject) msg.obj).optJSONObject("Body");
				if (body != null && body.has("NotificationEventType")) {
					Intent intent = new Intent("com.crosscountry.notification.push");
					intent.setPackage(getPackageName());
					intent.putExtra("MSG", msg.obj.toString());
					sendBroadcast(intent);
				}
			} else {
				LogTool.d("PushNotificationService", "no update: " + msg.obj);
			}
			// Runs on every outcome, so each start does one fetch; a Body without
			// NotificationEventType ends with neither a broadcast nor a log.
			stopSelf();
		}
	};

	@Override
	public void onStartEqually(Intent intent, int startId) throws RSAException {
		RSARequestJSONObject request = new RSARequestJSONObject();
		request.setHeader(new GetNotificationDataRequestHeader(this, "GET_NTFCTN_DTA", intent.getStringExtra("ApplicationKey")));
		request.setBody(new JSONObject());
		new Thread(new GetNotificationWorker(request.toJSON(), intent.getStringExtra("CCAS_GATEWAY"), mHandler)).start();
	}
}
