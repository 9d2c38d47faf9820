package com.lanroren.toyota.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;

import com.lanroren.toyota.R;
import com.lanroren.toyota.ui.BaseActivity;
import com.lanroren.toyota.ui.ConfirmationActivity;
import com.lanroren.toyota.ui.HomeActivity;
import com.lanroren.toyota.ui.ProfileEditActivity;
import com.lanroren.toyota.ui.ProfileFilledActivity;
import com.lanroren.toyota.ui.PushNotificationActivity;
import com.lanroren.toyota.ui.RetailerLocatorActivity;
import com.lanroren.toyota.ui.SafetyActitity;
import com.lanroren.toyota.ui.SupportMainActivity;
import com.zalroria.rsa.utils.PropertiesHelper;
import com.zalroria.rsa.utils.RSAUpdatesHelper;
import com.zalroria.rsa.utils.SharePreferencesHelper;

public final class MenusHelper {

	private MenusHelper() {

	}
	/**
	 * 
	 * @param currentActivity currentActivity 当前的Activity
	 * @param menu menu 菜单
	 * 
	 * @return boolean boolean true:当前的Activity包含了菜单
	 * 
	 */
	public static boolean displayMenu(Activity currentActivity, Menu menu) {
		boolean displayed = false;

		// Substring match: an activity gets no menu if its simple name appears anywhere in this
		// property value. Without the property, only names contained in "MainActivity" are
		// excluded.
		String noMenuActivities = PropertiesHelper.getInstance(currentActivity).getProperty("conf/volvo.properties", "no_menu_activities", "MainActivity");
		boolean noMenu = noMenuActivities.contains(currentActivity.getClass().getSimpleName());

		if (!noMenu) {
			// The menu is rebuilt from update_menu on every call.
			menu.clear();

			MenuInflater menuInflater = new MenuInflater(currentActivity);
			menuInflater.inflate(R.menu.update_menu, menu);

			// Hide update menu if the build is not updatable
			if (!RSAUpdatesHelper.isUpdatable(currentActivity)) {
				// Items are addressed by position in update_menu: 0 is home, 1 is update, and the
				// last five, counted from the end, are notification, safety, retailer, profile and
				// support. Reordering the resource breaks these indexes. Hiding item 1 keeps it in
				// the menu, so the end-relative indexes still hold.
				menu.getItem(1).setVisible(false);
			}

			// Disable HOME menu in HOME screen
			if (currentActivity instanceof HomeActivity) {
				menu.getItem(0).setEnabled(false);
			}

			// Disable SAFTEY menu in SAFETY screen
			if (currentActivity instanceof SafetyActitity) {
				menu.getItem(menu.size() - 4).setEnabled(false);
			}

			// Disable NOTIFICATION menu in PushNotification screen
			if (currentActivity instanceof PushNotificationActivity || currentActivity instanceof ConfirmationActivity) {
				menu.getItem(menu.size() - 5).setEnabled(false);
			}

			// Disable RETAILER menu in RETAILER screen
			if (currentActivity instanceof RetailerLocatorActivity) {
				menu.getItem(menu.size() - 3).setEnabled(false);
			}

			// Disable Profile menu in Profile screen
			if (currentActivity instanceof ProfileFilledActivity || currentActivity instanceof ProfileEditActivity) {
				menu.getItem(menu.size() - 2).setEnabled(false);
			}

			// Disable Support menu in Support screen
			if (currentActivity instanceof SupportMainActivity) {
				menu.getItem(menu.size() - 1).setEnabled(false);
			}

			// True means a menu was built for this activity.
			displayed = true;

		}
		return displayed;
	}

	/**
	 * 
	 * @功能描述： 传入页面
	 * 
	 * @param context context
	 * @param clazz BaseActivity的子类
	 * @param redirectType int 
	 * 	1 按PUSH_NOTIFICATION_MESSAGES中的通知类型跳转
	 */
	public static void redirectActivity(Context context, Class<? extends BaseActivity> clazz, int redirectType) {
		// Opens clazz unless redirectType is 1 and a stored notification maps to another screen.
		Intent intent = new Intent(context, clazz);

		if (redirectType == 1) {
		RSAUtils utils = new RSAUtils(context);

			String localSaveNotificationInfo = SharePreferencesHelper.getDataString(context,
					"PUSH_NOTIFICATION_MESSAGES", "PUSH_NOTIFICATION_MESSAGES", "");

			int notificationType = utils.getNotificationType(localSaveNotificationInfo);

			// -1 means no usable notification: the stored notification is kept and clazz opens.
			// Any other type clears it first. Types 0 and 1 open PushNotificationActivity, type 2
			// opens ConfirmationActivity, and other types fall back to clazz.
			if (notificationType != -1) {

				utils.clearNotification();

				if (notificationType == 0
						|| notificationType == 1) {
					intent = new Intent(context, PushNotificationActivity.class);
				} else if (notificationType == 2) {
					intent = new Intent(context, ConfirmationActivity.class);
				}
			}
		}

		context.startActivity(intent);
	}
}
