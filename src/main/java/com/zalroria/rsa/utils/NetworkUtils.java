package com.zalroria.rsa.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device is online, and the offline dialog.
 */
public class NetworkUtils {

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Offline, it shows the dialog with title and message, whose retry button calls onRetry and
	 * close button onClose, and returns false.
	 */
	public static boolean isConnected(Context context, int title, int msg, int retry, int close,
			DialogHelper.RSADialogCallback callback) {
		if (isConnected(context)) {
			return true;
		}
		DialogHelper.alertDialog(context, title, msg, retry, close, callback);
		return false;
	}
}
