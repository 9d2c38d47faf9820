/*
 * Turns a failure cause into an alert dialog. An unknown host or a socket timeout gets a
 * connection-issue dialog with retry and close buttons tied to the callback. A JSON error or any
 * other cause gets a server-error dialog with only a close button.
 */
package com.lanroren.toyota.utils;

import android.content.Context;

import com.lanroren.toyota.R;
import com.zalroria.rsa.utils.DialogHelper;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

public class HttpExceptionType {

	public static boolean exceptionTypeAlert(Context context, Throwable cause, DialogHelper.RSADialogCallback callback) {
		if (cause instanceof UnknownHostException) {
			DialogHelper.alertDialog(context, R.string.connection_issue_title, R.string.connection_issue_text, R.string.retry, R.string.close,
					callback);
		} else if (cause instanceof SocketTimeoutException) {
			DialogHelper.alertDialog(context, R.string.connection_issue_title, R.string.connection_issue_text, R.string.retry, R.string.close,
					callback);
		} else if (cause instanceof JSONException) {
			// The callback is not passed in this branch or the next, so the server-error dialog
			// offers no retry.
			DialogHelper.alertDialog(context, R.string.server_error, R.string.close);
		} else {
			DialogHelper.alertDialog(context, R.string.server_error, R.string.close);
		}
		// The result is true on every path.
		return true;
	}
}
