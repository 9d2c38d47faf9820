/*
 * Installs a custom title bar on an activity by setting its layout, placing R.layout.base_title in
 * the window's custom-title slot and writing the title, with a leading space, into its base_title
 * text view. The int overload turns a string resource id into text and hands off to the String
 * overload.
 */
package com.lanroren.toyota.utils;

import android.app.Activity;
import android.view.Window;
import android.widget.TextView;

import com.lanroren.toyota.R;

public final class ActivityHelper {
	private ActivityHelper() {

	}

	public static void setLayoutTitle(Activity activity, int id, int titleId) {
		// A zero titleId sets the layout with an empty title.
		if(activity != null){
			String title = titleId != 0 ? activity.getString(titleId) : "";
			title = RSAUtils.getMazdaString(title);
			setLayoutTitle(activity,id, title);
		}
	}

	public static void setLayoutTitle(Activity activity, int id, String title) {
		String titleTemp = RSAUtils.getMazdaString(title);
		if(activity != null){
			// requestFeature has to run before setContentView, and setFeatureInt comes after the
			// content is set, so these three calls must stay in this order.
			activity.getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
			activity.setContentView(id);
			activity.getWindow().setFeatureInt(
					Window.FEATURE_CUSTOM_TITLE, R.layout.base_title);
			TextView tv = (TextView) activity.findViewById(R.id.base_title);
			tv.setText(" " + titleTemp);
		}
	}
}
