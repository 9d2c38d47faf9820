package com.lanroren.toyota;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.lanroren.toyota.providers.GPSManager;
import com.lanroren.toyota.ui.MainActivity;
import com.lanroren.toyota.ui.NewAddressActivity;
import com.lanroren.toyota.ui.ProfileEditActivity;
import com.lanroren.toyota.utils.RSAUtils;
import com.zalroria.rsa.component.RSApplication;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.utils.PropertiesHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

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
