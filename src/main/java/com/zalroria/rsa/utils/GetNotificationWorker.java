package com.zalroria.rsa.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.exception.RSAException;

import org.json.JSONObject;

/**
 * One roadside-update poll, run off the main thread. The handler gets EVENT_TIME_TO_LOAD_DATA with
 * the reply or the failure, or EVENT_TIME_TO_LOAD_ERROR with an "error" text when the reply has no
 * Body.
 */
public class GetNotificationWorker implements Runnable {

	private JSONObject mRequest;
	private String mUrl;
	private Handler mHandler;

	public GetNotificationWorker(JSONObject request, String url, Handler handler) {
		mRequest = request;
		mUrl = url;
		mHandler = handler;
	}

	@Override
	public void run() {
		try {
			JSONObject reply = new RSAHttpHelper().doPost(mUrl, mRequest);
			if (reply.has("Body")) {
				mHandler.sendMessage(mHandler.obtainMessage(Constants.EVENT_TIME_TO_LOAD_DATA, reply));
			} else {
				Message message = mHandler.obtainMessage(Constants.EVENT_TIME_TO_LOAD_ERROR);
				Bundle data = new Bundle();
				data.putString("error", "no Body in " + reply);
				message.setData(data);
				mHandler.sendMessage(message);
			}
		} catch (RSAException e) {
			mHandler.sendMessage(mHandler.obtainMessage(Constants.EVENT_TIME_TO_LOAD_DATA, e));
		}
	}
}
