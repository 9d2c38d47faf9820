/*
 * Walks the app screen by screen from a fresh state, starting it as a launcher would, and prints
 * every visible non-empty text it finds. The launcher activity is resolved from the manifest, and
 * each later screen is built from the intent the previous one started. The walk stops after five
 * screens or when a screen starts nothing more. Views are printed depth-first, so texts appear in
 * layout order.
 */
package com.lanroren.toyota;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): starts the gateway stand-in, then the app as its host would,
 * from the launcher activity of the manifest, and prints the text of each screen it reaches.
 * Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppTestSupport.freshApp();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(AppTestSupport.context().getPackageName());
		// Takes the first activity that matches MAIN/LAUNCHER in the app's own package; an empty
		// result list throws here.
		ResolveInfo launcher = AppTestSupport.context().getPackageManager().queryIntentActivities(intent, 0).get(0);
		intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		// At most five screens are visited, even if every screen keeps starting another.
		for (int screen = 0; screen < 5 && intent != null; screen++) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			final Activity activity = Robolectric.buildActivity(clazz, intent).setup().get();
			// The condition already holds, so this call does nothing beyond what await does before
			// it checks.
			AppTestSupport.await(() -> true);
			System.out.println("== " + clazz.getSimpleName());
			print(activity.getWindow().getDecorView());
			// Only the most recent dialog is printed, and only while it is still showing.
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("-- dialog");
				print(dialog.getWindow().getDecorView());
			}
			try {
				AppTestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
				intent = shadowOf(activity).getNextStartedActivity();
			} catch (AssertionError noMoreScreens) {
				intent = null;
			}
		}
	}

	private static void print(View view) {
		// A hidden or gone view is skipped along with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
