package com.zalroria.rsa.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lanroren.toyota.utils.RSAUtils;

/**
 * Facts about the device and the installed app.
 */
public class DeviceUtils {

	/**
	 * @return the phone's device id, or null when it is not available
	 */
	public static String getDeviceId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getDeviceId();
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * @return the app's version name, "" when unknown
	 */
	public static String getVersionName(Context context) {
		return RSAUtils.getAppVersionName(context);
	}
}
