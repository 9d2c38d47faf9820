/*
 * Periodically saves the current text of a set of EditText fields into a named preference store.
 * init copies the name-to-field map into a list, or turns saving off if any argument is null or
 * empty. start then runs mTask on the Timer thread, which posts the read-and-save step to the main
 * thread.
 */
package com.zalroria.rsa.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AutoSaveDataHelper {

	private Timer mTimer = new Timer();
	private Context mContext;
	private boolean mCanSave = true;
	private String mPreferenceName;
	private List<NameValuePair> mDataSource;

	/**
	 * Runs on the Timer's background thread, not on the UI thread, so it hands the reading of the
	 * fields to the UI thread, which owns their text.
	 */
	private TimerTask mTask = new TimerTask() {

		@Override
		public void run() {
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					// With saving turned off, the timer still fires, but each run does nothing.
					if (mCanSave && mDataSource != null && !mDataSource.isEmpty()) {

						Map<String, Object> data = new HashMap<String, Object>();

						for (NameValuePair nvp : mDataSource) {
							// Values are stored as plain strings, keyed by the names from the
							// constructor's map.
							data.put(nvp.getName(), nvp.getEditText().getText().toString());
						}

						SharePreferencesHelper.saveData(mContext, mPreferenceName, data);

					}
				}
			});
		}
	};

	public AutoSaveDataHelper(Context context, String preferenceName,
			Map<String, EditText> dataSource) {

		init(context, preferenceName, dataSource);
	}

	/**
	 * The first save comes after 2000 ms, then one every period milliseconds. mTask can be
	 * scheduled only once, so a second start, or a start after stop, throws IllegalStateException.
	 */
	public void start(int period) {
		mTimer.scheduleAtFixedRate(mTask, 2 * 1000, period);
	}

	public void stop() {
		mTimer.cancel();
	}

	private void init(Context context, String preferenceName,
			Map<String, EditText> dataSource) {
		if (context == null || preferenceName == null
				|| preferenceName.trim().length() == 0 || dataSource == null
				|| dataSource.isEmpty()) {
			mCanSave = false;
			return;
		}

		mContext = context;
		mPreferenceName = preferenceName;
		mDataSource = new ArrayList<NameValuePair>();

		for (String name : dataSource.keySet()) {
			mDataSource.add(new NameValuePair(name, dataSource.get(name)));
		}
	}

	private class NameValuePair {

		private String mName;
		private EditText mEditText;

		public NameValuePair(String name, EditText editText) {
			mName = name;
			mEditText = editText;
		}

		public String getName() {
			return this.mName;
		}

		public EditText getEditText() {
			return this.mEditText;
		}
	}

}
