/*
 * Shows an AlertDialog built from string resource ids with two or three buttons, each forwarding
 * its click to one listener method. Because setCancelable(false) is set, back and outside taps do
 * not close the dialog.
 */
package com.zalroria.rsa.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Non-cancelable dialogs whose buttons report to an RSADialogListener.
 */
public class RSADialogHelper {

	/**
	 * Every method must be implemented even for a two-button dialog, whose form never calls
	 * onPositive.
	 */
	public interface RSADialogListener {
		public void onPositive();

		public void onNeutral();

		public void onNegative();
	}

	/**
	 * Three buttons map to positive, neutral and negative in that order; listener is final so the
	 * click classes can capture it.
	 */
	public static void alertDialog(Context context, int msg, int positive, int neutral, int negative,
			final RSADialogListener listener) {
		new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton(positive, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onPositive();
					}
				}).setNeutralButton(neutral, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onNeutral();
					}
				}).setNegativeButton(negative, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onNegative();
					}
				}).setCancelable(false).show();
	}

	/**
	 * Two buttons: the first reports onNeutral, the second onNegative.
	 */
	public static void alertDialog(Context context, int msg, int neutral, int negative, final RSADialogListener listener) {
		new AlertDialog.Builder(context).setMessage(msg)
				.setNeutralButton(neutral, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onNeutral();
					}
				}).setNegativeButton(negative, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onNegative();
					}
				}).setCancelable(false).show();
	}
}
