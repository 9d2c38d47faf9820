package com.zalroria.rsa.utils;

import android.util.Log;

import com.lanroren.toyota.BuildConfig;

/**
 * Log wrapper: debug and info lines only in debug builds, errors always.
 */
public class LogTool {

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
