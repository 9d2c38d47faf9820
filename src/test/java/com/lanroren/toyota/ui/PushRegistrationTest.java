/*
 * Robolectric tests of push registration through C2DM broadcasts and of RegistrationHandler's
 * retry and cut-off timers. On launch the app starts the REGISTER service. The token returned in
 * the REGISTRATION broadcast is stored under "C2DM_DATA" and then submitted to GatewayStandIn,
 * keyed by the profile's phone. The submitted flag in RSAUtils is the shared state that tests poll
 * and seed. Error replies either schedule a backoff alarm or do nothing, and an unregistered
 * notice clears both the token and the flag. The handler's private executor is read by reflection
 * to count pending tasks and to see it shut down.
 */
package com.lanroren.toyota.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.lanroren.toyota.AppTestSupport;
import com.lanroren.toyota.R;
import com.lanroren.toyota.utils.RSAUtils;
import com.zalroria.rsa.utils.SharePreferencesHelper;

import gateway.GatewayStandIn;

import java.lang.reflect.Field;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

	/**
	 * This is the broadcast action that carries a registration id, an error or an unregistered
	 * notice back to the app.
	 */
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	private GatewayStandIn mGateway;
	private Context mContext;
	private Application mApp;
	private RSAUtils mUtils;

	@Before
	public void setUp() throws Exception {
		mGateway = AppTestSupport.freshApp();
		mContext = AppTestSupport.context();
		mApp = RuntimeEnvironment.getApplication();
		// The tests read and seed the submitted flag and the backoff through this instance, before
		// and after the app code acts on them.
		mUtils = new RSAUtils(mContext);
	}

	/** Delivers a callback as Google's C2DM service does. */
	private void fromC2DM(Intent intent) {
		// The category is the app's package name; idling the main looper runs the receiver before
		// the caller asserts.
		mContext.sendBroadcast(intent.addCategory(mContext.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String storedToken() {
		// The default is null, so assertNull holds both when no token was ever saved and when one
		// was removed.
		return SharePreferencesHelper.getDataString(mContext, "C2DM_DATA", "registration_id", null);
	}

	@Test
	public void aLaunchRegistersForPushAndHandsTheTokenToTheGateway() throws Exception {
		AppTestSupport.registeredProfile();
		// A launcher intent is what leads to the REGISTER service start checked below.
		Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Intent register = shadowOf(mApp).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals(mContext.getString(R.string.Email_Of_Sender), register.getStringExtra("sender"));
		fromC2DM(new Intent(REGISTRATION).putExtra("registration_id", "TOKEN-1"));
		// Submission runs off the main thread, so the test polls the flag before it reads the
		// gateway.
		AppTestSupport.await(() -> mUtils.hasSubmittedToCCAS());
		assertEquals("TOKEN-1", storedToken());
		// The gateway stores the token under the profile's phone digits.
		assertEquals("TOKEN-1", mGateway.deviceToken("2145550123"));
	}

	@Test
	public void aBusyC2DMIsAskedAgainAfterTheBackoffAndUnregisteringForgetsTheToken() throws Exception {
		// SERVICE_NOT_AVAILABLE schedules a retry: the alarm is set 120000 ms ahead, and the
		// stored backoff becomes 240000, twice the delay just used.
		fromC2DM(new Intent(REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));
		AlarmManager alarms = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(SystemClock.elapsedRealtime() + 120000, alarm.getTriggerAtMs());
		assertEquals(240000, mUtils.getBackoff());
		// Sending the alarm's PendingIntent and idling replays the alarm firing, which must start
		// REGISTER again.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(mApp).getNextStartedService().getAction());

		fromC2DM(new Intent(REGISTRATION).putExtra("error", "ACCOUNT_MISSING"));
		// getNextScheduledAlarm already took the first alarm off the list, so a null peek shows
		// that ACCOUNT_MISSING added none.
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());

		// A token and the submitted flag are seeded so that the unregistered notice can be seen
		// clearing both.
		SharePreferencesHelper.saveData(mContext, "C2DM_DATA", "registration_id", "OLD");
		mUtils.setSubmittedToCCAS(true);
		fromC2DM(new Intent(REGISTRATION).putExtra("unregistered", mContext.getPackageName()));
		assertNull(storedToken());
		assertFalse(mUtils.hasSubmittedToCCAS());
	}

	private static void reply(RegistrationHandler handler, boolean submitted) throws Exception {
		// Calls handleMessage directly, bypassing the looper, with a reply shaped as
		// {"Body":{"Submitted":...}}.
		handler.handleMessage(handler.obtainMessage(255, new JSONObject().put("Body", new JSONObject().put("Submitted", submitted))));
	}

	private static ScheduledThreadPoolExecutor timers(RegistrationHandler handler) throws Exception {
		// mScheduled is private, so reflection is needed to reach the executor whose queue holds
		// the pending tasks.
		Field field = RegistrationHandler.class.getDeclaredField("mScheduled");
		field.setAccessible(true);
		return (ScheduledThreadPoolExecutor) field.get(handler);
	}

	@Test
	public void aRefusedTokenIsSentAgainAndAnAcceptedOneEndsTheRetries() throws Exception {
		AppTestSupport.registeredProfile();
		SharePreferencesHelper.saveData(mContext, "C2DM_DATA", "registration_id", "TOKEN-2");
		RegistrationHandler handler = new RegistrationHandler(mContext);
		reply(handler, false);
		assertEquals(2, timers(handler).getQueue().size());	// the cut-off, and a resend in 30 s
		// RetryWorker is an inner class, so it is built on this handler and runs synchronously on
		// the test thread.
		handler.new RetryWorker().run();	// the resend
		AppTestSupport.await(() -> mUtils.hasSubmittedToCCAS());
		assertEquals("TOKEN-2", mGateway.deviceToken("2145550123"));
		reply(handler, true);
		// awaitTermination returns true only after shutdown and once every queued task is done, so
		// this shows that the accepted reply stopped the executor.
		assertTrue(timers(handler).awaitTermination(1, TimeUnit.SECONDS));	// no cut-off after success
	}

	@Test
	public void afterTheCutOffAndWithoutAPhoneNothingIsSent() throws Exception {
		// No profile is registered here, so there is no stored phone.
		SharePreferencesHelper.saveData(mContext, "C2DM_DATA", "registration_id", "TOKEN-3");
		RegistrationHandler handler = new RegistrationHandler(mContext);
		// Running the cut-off by hand must show the connection-issue toast and set the shutdown
		// flag.
		handler.new TerminatorWorker().run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(mContext.getString(R.string.connection_issue_text), ShadowToast.getTextOfLatestToast());
		assertTrue(RegistrationHandler.isShutdown(mContext));
		// Once the shutdown flag is set, a retry must send no broadcast at all.
		handler.new RetryWorker().run();
		assertTrue(shadowOf(mApp).getBroadcastIntents().isEmpty());
		// no phone is stored: the token is not sent, which would first clear is_shutdown
		mContext.sendBroadcast(new Intent("com.crosscountry.push.sendtoccas"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(RegistrationHandler.isShutdown(mContext));
	}
}
