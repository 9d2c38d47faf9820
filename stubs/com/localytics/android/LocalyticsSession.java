/* Stand-in for the Localytics analytics client (com.localytics.android), which no registry serves: it sends nothing and only logs what the app tags. */
package com.localytics.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * An analytics session. Tags are logged while the session is open and dropped otherwise.
 */
public class LocalyticsSession {
	private static final String TAG = "LocalyticsSession";
	private boolean mOpen;

	/** The context and key are accepted and not used. */
	public LocalyticsSession(Context appContext, String apiKey) {
	}

	public void open() {
		mOpen = true;
	}

	public void close() {
		mOpen = false;
	}

	/** Nothing is sent. */
	public void upload() {
		Log.d(TAG, "upload: nothing to send");
	}

	public void tagScreen(String screen) {
		log("screen " + screen);
	}

	/** attributes may be null. */
	public void tagEvent(String event, Map<String, String> attributes) {
		log("event " + event + (attributes == null ? "" : " " + attributes));
	}

	private void log(String message) {
		Log.d(TAG, (mOpen ? "" : "session closed, dropped: ") + message);
	}
}
