/*
 * Checks how roadside updates reach the driver. A roadside save starts NotificationService, whose
 * poll asks the gateway until updates come; a push broadcast hands an update to the app; a c2dm
 * RECEIVE broadcast starts PushNotificationService to fetch one. PostedUpdates records each
 * notification's content intent as it is posted, and notified() turns that list into "step screen"
 * strings. startPoll swaps the service's mScheduled executor for FastClock by reflection so
 * hour-scale timers run in seconds, and waiting() reads the same field to count pending tasks.
 */
package com.lanroren.toyota.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lanroren.toyota.AppTestSupport;
import com.lanroren.toyota.R;
import com.lanroren.toyota.utils.RSAUtils;
import com.lanroren.toyota.utils.SaveRoadsideAssistanceUtils;
import com.zalroria.rsa.component.RSApplication;
import com.zalroria.rsa.services.NotificationService;
import com.zalroria.rsa.services.PushNotificationService;
import com.zalroria.rsa.utils.RSAUpdatesHelper;
import com.zalroria.rsa.utils.SharePreferencesHelper;
import com.zalroria.rsa.utils.TimeFormatUtils;

import gateway.GatewayStandIn;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Roadside updates reach the driver: the poll after a roadside save, a push message, and the
 * notifications they end in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RoadsideUpdatesTest.PostedUpdates.class)
public class RoadsideUpdatesTest {

	/**
	 * This is used both as the saved case's location and, wrapped under "Address", as the roadside
	 * screen's LOCATION extra.
	 */
	private static final String DALLAS = "{\"StreetAddress1\":\"2200 Ross Ave\",\"City\":\"Dallas\",\"State\":\"TX\",\"Zip\":\"75201\"}";

	private GatewayStandIn mGateway;
	private Context mContext;
	private ShadowApplication mApp;
	private NotificationManager mNotifications;

	@Before
	public void setUp() throws Exception {
		mGateway = AppTestSupport.freshApp();
		mContext = AppTestSupport.context();
		mApp = shadowOf(RuntimeEnvironment.getApplication());
		mNotifications = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Vehicle position 0 selects the profile's only vehicle, the Toyota VIN.
		AppTestSupport.registeredProfile().setVinPosition(0);
		// OPENS is static and also filled by RoadsideUpdateScreensTest, so it is cleared to keep
		// notified() to this test's posts.
		PostedUpdates.OPENS.clear();
	}

	/**
	 * Keeps what each posted notification opens, as it is posted: a Home screen left open by
	 * another test cancels the notification every 2 s.
	 */
	@Implements(NotificationManager.class)
	public static class PostedUpdates extends ShadowNotificationManager {
		static final List<Intent> OPENS = new ArrayList<>();

		@Implementation
		@Override
		protected void notify(String tag, int id, Notification notification) {
			// The saved intent is copied at post time, so it stays readable after a cancel; super
			// still posts, so getNotification keeps working.
			OPENS.add(new Intent(shadowOf(notification.contentIntent).getSavedIntent()));
			super.notify(tag, id, notification);
		}
	}

	/** The service's timers, a hundred times faster. */
	private static class FastClock extends ScheduledThreadPoolExecutor {
		FastClock() {
			// A single thread means the poll and timeout tasks run one after another, never at
			// once.
			super(1);
		}

		@Override
		public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long delay, long period, TimeUnit unit) {
			// Times become milliseconds and are then divided by 100: a 3 h delay of 10,800,000 ms
			// becomes 108,000 ms, while anything under 100 ms becomes 0.
			return super.scheduleAtFixedRate(command, unit.toMillis(delay) / 100, unit.toMillis(period) / 100, TimeUnit.MILLISECONDS);
		}

		@Override
		public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
			return super.schedule(command, unit.toMillis(delay) / 100, TimeUnit.MILLISECONDS);
		}
	}

	/** Runs the poll the app started, on the fast clock. */
	private ServiceController<NotificationService> startPoll() throws Exception {
		Intent start = mApp.getNextStartedService();
		assertEquals(NotificationService.class.getName(), start.getComponent().getClassName());
		// create() runs onCreate, which fills mScheduled; the executor must be swapped after that
		// and before startCommand schedules anything.
		ServiceController<NotificationService> poll = Robolectric.buildService(NotificationService.class, start).create();
		Field field = NotificationService.class.getDeclaredField("mScheduled");
		field.setAccessible(true);
		((ScheduledThreadPoolExecutor) field.get(poll.get())).shutdown();
		field.set(poll.get(), new FastClock());
		return poll.startCommand(0, 1);
	}

	/** The poll and timeout tasks the service has waiting, cancelled ones left out. */
	private static long waiting(NotificationService service) throws Exception {
		Field field = NotificationService.class.getDeclaredField("mScheduled");
		field.setAccessible(true);
		// A cancelled task stays in the executor's queue by default, so it is filtered out to
		// count only the tasks that will still run.
		return ((ScheduledThreadPoolExecutor) field.get(service)).getQueue().stream().filter(task -> !((Future<?>) task).isCancelled()).count();
	}

	private void saveRoadsideCase() throws Exception {
		new RSAUtils(mContext).saveRoadsideCallRequest(SaveRoadsideAssistanceUtils.generate(mContext, "FLAT_TIRE", null, "no").toJSON(),
				new JSONObject(DALLAS), null, new Handler(Looper.getMainLooper()));
		// This waits, up to await's 20 s limit, until the gateway reports a case saved under
		// RSAUtils.Uuid.
		AppTestSupport.await(() -> mGateway.savedCase(RSAUtils.Uuid) != null);
	}

	/** For each notification posted, the step of its update and the screen it opens: "0 PushNotificationActivity". */
	private static List<String> notified() throws Exception {
		List<String> steps = new ArrayList<>();
		for (Intent open : PostedUpdates.OPENS) {
			// This throws JSONException if an opened intent's MSG has no Body, so only posts
			// carrying a step are expected.
			int step = new JSONObject(open.getStringExtra("MSG")).getJSONObject("Body").getInt("NotificationEventType");
			steps.add(step + " " + open.getComponent().getShortClassName().replace(".ui.", ""));
		}
		return steps;
	}

	private void push(String message) {
		mContext.sendBroadcast(new Intent("com.crosscountry.notification.push").setPackage(mContext.getPackageName()).putExtra("MSG", message));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String update(int step, String callId, int eta, long time) {
		// TimeStamp comes from the given time through TimeFormatUtils.getJsonTime, so a test can
		// date an update in the past.
		return String.format("{\"Body\":{\"NotificationEventType\":%d,\"RSACallUniqueID\":\"%s\",\"TimeStamp\":\"%s\",\"CustomerReferenceNumber\":\"RSA-1\","
				+ "\"Service\":{\"ServiceName\":\"Flat Tire\",\"EstimatedTimeOfArrivalInMinutes\":%d},\"ServiceProvider\":{\"Name\":\"Trinity Toyota\","
				+ "\"Address1\":\"2800 Commerce St\",\"Address2\":\"\",\"City\":\"Dallas\",\"State\":\"TX\",\"Zipcode\":\"75226\",\"PhoneNumber\":\"214-555-0101\"}}}",
				step, callId, TimeFormatUtils.getJsonTime(time), eta);
	}

	@Test
	public void afterARoadsideSaveThePollNotifiesEachStep() throws Exception {
		Intent intent = new Intent(mContext, RoadAssistanceActivity.class).putExtra("LOCATION", "{\"Address\":" + DALLAS + "}")
				.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON", SaveRoadsideAssistanceUtils.generate(mContext, "FLAT_TIRE", null, "no").toJSON().toString());
		// Pressing the call button saves the case, and that save starts NotificationService.
		Robolectric.buildActivity(RoadAssistanceActivity.class, intent).setup().get().findViewById(R.id.callServiceBtn).performClick();
		AppTestSupport.await(() -> mApp.peekNextStartedService() != null);
		NotificationService service = startPoll().get();
		// The poll stops itself once the gateway has given step 2.
		AppTestSupport.await(() -> shadowOf(service).isStoppedBySelf());
		assertEquals(List.of("0 PushNotificationActivity", "1 PushNotificationActivity", "2 ConfirmationActivity"), notified());
		// request_pull_num is left at 0 after the poll ends, not at the -1 default.
		assertEquals(0, SharePreferencesHelper.getDataInt(mContext, "notification_service", "request_pull_num", -1));
		assertEquals(0, waiting(service));	// no 3 h timeout left to run later
	}

	@Test
	public void aSecondStartReplacesThePollAndItsTimeout() throws Exception {
		new RSAUtils(mContext).startClosedLoopRequest();
		ServiceController<NotificationService> poll = startPoll();
		new RSAUtils(mContext).startClosedLoopRequest();
		// A second start with id 2 cancels the first poll and its timeout and schedules new ones,
		// so exactly one of each stays waiting.
		poll.startCommand(0, 2);
		assertEquals(2, waiting(poll.get()));
		// Destroying the service ends its fast clock so no poll outlives the test.
		poll.destroy();
	}

	@Test
	public void thePollKeepsAskingUntilTheGatewayHasAnUpdate() throws Exception {
		new RSAUtils(mContext).startClosedLoopRequest();
		ServiceController<NotificationService> poll = startPoll();
		// Four real seconds is long enough for the fast clock to run several poll periods.
		long later = System.currentTimeMillis() + 4000;
		AppTestSupport.await(() -> System.currentTimeMillis() > later);	// two polls find no open case
		assertTrue(notified().isEmpty());
		saveRoadsideCase();
		AppTestSupport.await(() -> !notified().isEmpty());
		// Only step 0 has been notified when the wait ends.
		assertEquals(List.of("0 PushNotificationActivity"), notified());
		poll.destroy();
	}

	private PushNotificationService onPushMessage() {
		// The RECEIVE broadcast carries the app's package as its category; its receiver starts the
		// fetch service, which is built here from that start intent.
		mContext.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(mContext.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = mApp.getNextStartedService();
		return Robolectric.buildService(PushNotificationService.class, start).create().startCommand(0, 1).get();
	}

	@Test
	public void aPushMessageFetchesTheUpdateFromTheGateway() throws Exception {
		PushNotificationService fetch = onPushMessage();	// nothing to fetch yet
		// With no case saved yet, the fetch stops itself without posting anything.
		AppTestSupport.await(() -> shadowOf(fetch).isStoppedBySelf());
		assertTrue(notified().isEmpty());
		saveRoadsideCase();
		onPushMessage();
		AppTestSupport.await(() -> !notified().isEmpty());
		assertEquals(List.of("0 PushNotificationActivity"), notified());
		mContext.sendBroadcast(new Intent("com.crosscountry.notification.retry").setPackage(mContext.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		// The retry broadcast starts PushNotificationService again.
		assertEquals(PushNotificationService.class.getName(), mApp.getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void aRepeatedUpdateIsNotNotifiedAgainAndAnUnknownStepDropsTheCall() throws Exception {
		long now = System.currentTimeMillis();
		// histroyProfile maps the call id to the VIN; the step 3 update is expected to remove this
		// entry.
		SharePreferencesHelper.saveData(mContext, "histroyProfile", "CALL-1", AppTestSupport.TOYOTA_VIN);
		push(update(0, "CALL-1", 30, now));
		// This carries the same step and TimeStamp as the first push, and it posts nothing more.
		push(update(0, "CALL-1", 30, now));
		push(update(1, "CALL-1", 15, now));
		// Step 3 posts no notification.
		push(update(3, "CALL-1", 5, now));
		assertEquals(List.of("0 PushNotificationActivity", "1 PushNotificationActivity"), notified());
		assertFalse(SharePreferencesHelper.getDataMap(mContext, "histroyProfile").containsKey("CALL-1"));
		assertFalse(RSAUpdatesHelper.isUpdatable(mContext));	// Home has no screen for it
	}

	@Test
	public void aMessageWithoutABodyLeavesTheLastUpdate() throws Exception {
		String update = update(0, "CALL-1", 30, System.currentTimeMillis());
		push(update);
		// A message without Body posts nothing and leaves the stored text exactly as it was.
		push("{}");
		assertEquals(List.of("0 PushNotificationActivity"), notified());
		assertEquals(update, SharePreferencesHelper.getDataString(mContext, "PUSH_NOTIFICATION_MESSAGES", "PUSH_NOTIFICATION_MESSAGES", ""));
	}

	@Test
	public void homeSchedulesTheClearingOfUpdatesTenMinutesPastTheirArrival() throws Exception {
		Robolectric.buildActivity(HomeActivity.class).create();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(RSApplication.isScheduled);
		ScheduledAlarm alarm = shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// Creating Home sets an alarm that repeats every 600,000 ms, or 10 minutes.
		assertEquals(600000, alarm.interval);
		push(update(1, "CALL-1", 15, System.currentTimeMillis()));
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// A fresh update with an ETA of 15 is kept: 0 minutes old is within 15 + 10 = 25.
		assertTrue(RSAUpdatesHelper.isUpdatable(mContext));
		// Stamped 26 minutes ago with an ETA of 15, this update is past 25 minutes, so the next
		// alarm clears it.
		push(update(1, "CALL-2", 15, System.currentTimeMillis() - 26 * 60000));
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(RSAUpdatesHelper.isUpdatable(mContext));
		// The same clearing also removes notification 2457.
		assertNull(shadowOf(mNotifications).getNotification(2457));
	}
}
