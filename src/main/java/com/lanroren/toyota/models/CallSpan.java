/*
 * Makes a piece of text tappable so that it offers to phone a stored number. A tap shows a yes/no
 * dialog with the number in it. What the positive button does depends on the directCall flag set
 * at construction: true starts an ACTION_CALL intent, and false hands the number and callName to
 * RSAUtils.doNormalCall. The negative button only closes the dialog.
 */
package com.lanroren.toyota.models;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;

import com.lanroren.toyota.R;
import com.lanroren.toyota.utils.RSAUtils;

public class CallSpan extends URLSpan {

	private boolean directCall = false;

	private String mPhoneNum;

	/**
	 * Read only in the RSAUtils branch; the direct-call branch ignores it.
	 */
	private String callName;

	/**
	 * Used both to build the dialogs and to start activities, so it must be able to host an
	 * AlertDialog.
	 */
	private Context context;

	/**
	 * The url goes only to URLSpan; onClick is overridden without calling super, so the span never
	 * opens that url itself.
	 */
	public CallSpan(String url, Context context, String phoneNumber,
			String callName, boolean directcall) {
		super(url);
		this.context = context;
		this.mPhoneNum = phoneNumber;
		this.callName = callName;
		this.directCall = directcall;
	}

	@Override
	public void onClick(View widget) {

		// Both branches show the same prompt and cancel button; only the positive action differs.
		if (directCall) {
			new AlertDialog.Builder(context)
					.setMessage("Do you want to call " + mPhoneNum + " ?")
					.setPositiveButton(R.string.supportmain_alert_call,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// ACTION_CALL dials straight away, so the dialog above is the
									// only confirmation the user sees.
									Intent i = new Intent(
											Intent.ACTION_CALL,
											Uri.parse("tel: " + mPhoneNum));
									context.startActivity(i);
								}
							})
					.setNegativeButton(R.string.supportmain_alert_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							}).show();
		}else{
			new AlertDialog.Builder(context)
			.setMessage("Do you want to call " + mPhoneNum + " ?")
			.setPositiveButton(R.string.supportmain_alert_call,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// A fresh RSAUtils is built on each confirm, using the span's stored
							// context.
							RSAUtils rsaUtils = new RSAUtils(CallSpan.this.context);
							rsaUtils.doNormalCall(mPhoneNum, callName);
						}
					})
			.setNegativeButton(R.string.supportmain_alert_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
						}
					}).show();
		}

	}

}
