package com.lanroren.toyota;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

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
