package com.zalroria.rsa.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Places a call whose number carries DTMF tones: the call centre number, its pause and menu key,
 * the prompt tone and the caller's phone.
 */
public class PhoneCallHelper {

	public static class PhoneCallInfo {
		private String phoneNumber;
		private String[] attachMsg;

		public void setPhoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}

		/**
		 * [0] the lead-in, pauses (",") then the menu key; then the tones to send, one pause
		 * apart.
		 */
		public void setAttachMsg(String[] attachMsg) {
			this.attachMsg = attachMsg;
		}
	}

	public static PhoneCallInfo getPhoneCallInfo() {
		return new PhoneCallInfo();
	}

	/**
	 * For example 8005550100 with [",7", "2", "5551234567"] gives 8005550100,7,2,5551234567.
	 */
	public static String genFullPhoneNumber(Context context, PhoneCallInfo info) {
		StringBuffer number = new StringBuffer(info.phoneNumber);
		if (info.attachMsg != null) {
			for (int i = 0; i < info.attachMsg.length; i++) {
				if (info.attachMsg[i] != null) {
					number.append(i == 0 ? "" : ",").append(info.attachMsg[i]);
				}
			}
		}
		return number.toString();
	}

	public static void call(Context context, PhoneCallInfo info) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + genFullPhoneNumber(context, info)));
		context.startActivity(intent);
	}
}
