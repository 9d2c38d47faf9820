package com.lanroren.toyota;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanroren.toyota.providers.GPSManager;
import com.lanroren.toyota.ui.MainActivity;
import com.lanroren.toyota.ui.NewAddressActivity;
import com.lanroren.toyota.ui.ProfileEditActivity;
import com.lanroren.toyota.utils.RSAUtils;
import com.zalroria.rsa.component.RSApplication;
import com.zalroria.rsa.models.Address;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Vehicle;
import com.zalroria.rsa.utils.PropertiesHelper;
import com.zalroria.rsa.utils.SharePreferencesHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import gateway.GatewayStandIn;

/**
 * Shared by the tests: the gateway stand-in on the port of the app's gateway setting, a clean
 * process state for each test, and waiting for the app's background requests.
 */
public final class AppTestSupport {

	private static GatewayStandIn sGateway;

	private AppTestSupport() {
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Clears what a previous test left in static fields, and returns the running gateway with
	 * its state reset.
	 */
	public static GatewayStandIn freshApp() throws Exception {
		setStatic(ProfileInfoProvider.class, "sProfileInfoInstant", null);
		setStatic(PropertiesHelper.class, "sInstance", null);
		setStatic(GPSManager.class, "shareInstant", null);
		RSApplication.isScheduled = false;
		ProfileEditActivity.COLOR_KEY = -1;
		ProfileEditActivity.STATE_KEY = -1;
		NewAddressActivity.NEW_STATE_KEY = -2;
		RSAUtils.Uuid = null;
		MainActivity.PACKAGE_NAME = null;
		if (sGateway == null) {
			sGateway = GatewayStandIn.start(Uri.parse(context().getString(R.string.CCAS_Mobile_Gateway)).getPort());
		}
		sGateway.reset();
		sOnline = null;
		return sGateway;
	}

	public static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
		Field field = clazz.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/**
	 * The first-run terms are accepted, as the terms job leaves them.
	 */
	public static void acceptTerms() {
		SharePreferencesHelper.saveData(context(), "startFlag.xml", "AcceptTC", true);
	}

	/**
	 * A registered driver with a phone, a Home address in Dallas and one vehicle, stored through
	 * the app's own profile provider.
	 */
	public static ProfileInfoProvider registeredProfile() throws Exception {
		acceptTerms();
		ProfileInfoProvider profile = ProfileInfoProvider.getProfileInfoInstance(context());
		profile.saveProfileItemData(profile.getPersonInfo(), "Name", "Pat Q Driver");
		profile.saveProfileItemData(profile.getPersonInfo(), "Email", "pat@example.com");
		profile.saveProfileItemData(profile.getPersonInfo(), "Phone", "2145550123");
		Address home = profile.getHomeAddress();
		profile.saveProfileItemData(home, "Street", "2200 Ross Ave");
		profile.saveProfileItemData(home, "City", "Dallas");
		profile.saveProfileItemData(home, "State", "TX");
		profile.saveProfileItemData(home, "Zip", "75201");
		profile.addVehicle(vehicle(TOYOTA_VIN, "Daily", "Camry", 2012));
		profile.setRegistrationId("R-TEST");
		return profile;
	}

	/** Valid VINs in the gateway stand-in's table. */
	public static final String TOYOTA_VIN = "4T1BF1FK8CU512345";
	public static final String SCION_VIN = "JTKJF5C79C3012345";
	public static final String HONDA_VIN = "1HGCP2F37CA012345";

	public static Vehicle vehicle(String vin, String nickName, String model, int year) {
		Vehicle vehicle = new Vehicle();
		vehicle.setVin(vin);
		vehicle.setNickName(nickName);
		vehicle.setMake("Toyota");
		vehicle.setModel(model);
		vehicle.setDriveLine("FWD");
		vehicle.setYear(year);
		vehicle.setColor("Silver");
		return vehicle;
	}

	/**
	 * Waits for the activity to start another one, and returns that intent.
	 */
	public static Intent nextStarted(Activity activity) throws Exception {
		final ShadowActivity shadow = shadowOf(activity);
		await(() -> shadow.peekNextStartedActivity() != null);
		return shadow.getNextStartedActivity();
	}

	/**
	 * Waits for an alert dialog with that message to show.
	 */
	public static AlertDialog awaitDialog(final int messageRes) throws Exception {
		final String message = context().getString(messageRes);
		await(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static NetworkInfo sOnline;

	/**
	 * Takes the device off the network, or puts it back on.
	 */
	public static void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!on && cm.getActiveNetworkInfo() != null) {
			sOnline = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(on ? sOnline : null);
	}

	/**
	 * Presses a dialog button and lets the press reach its listener.
	 */
	public static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Types into the edit field of the profile row with that tag, as the user would.
	 */
	public static void type(Activity activity, String tag, String text) {
		TextView field = (TextView) activity.getWindow().getDecorView().findViewWithTag(tag).findViewById(R.id.et);
		field.requestFocus();
		field.setText(text);
	}

	/**
	 * Waits for the activity to start that screen, and opens it with the intent it was given.
	 */
	public static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
		Intent intent = nextStarted(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * The shown view with that text, or null.
	 */
	public static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Runs the main looper, with its clock, until the condition holds; the app's requests run on
	 * real threads meanwhile.
	 */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}
}
