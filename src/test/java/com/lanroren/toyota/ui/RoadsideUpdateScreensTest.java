/*
 * Drives the roadside update screens under Robolectric. Each test pushes an update through the
 * app's push broadcast, then opens the screen named by the posted notification's intent or by
 * Home, and checks the shown text and the intents each button starts. The pushed update is what
 * the screens read. PushNotificationActivity, ConfirmationActivity and FeedbackActivity are
 * reached by that intent, by Home's button and menu, or directly. The PostedUpdates shadow from
 * RoadsideUpdatesTest records each posted notification's content intent, and that recording is
 * what push returns.
 */
package com.lanroren.toyota.ui;

import static com.lanroren.toyota.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanroren.toyota.AppTestSupport;
import com.lanroren.toyota.R;
import com.lanroren.toyota.models.CallSpan;
import com.zalroria.rsa.utils.RSAUpdatesHelper;
import com.zalroria.rsa.utils.SharePreferencesHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The screens of a roadside update: the latest update with its calls, and the confirmation
 * questions with the feedback that follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RoadsideUpdatesTest.PostedUpdates.class)
public class RoadsideUpdateScreensTest {

	/**
	 * Written exactly as the screens show the pushed provider, including the space left after the
	 * street.
	 */
	private static final String PROVIDER_ADDRESS = "Trinity Toyota\n2800 Commerce St \nDallas, TX 75226";

	private Context mContext;

	@Before
	public void setUp() throws Exception {
		// freshApp must come first, because it clears the static singletons that registeredProfile
		// would otherwise reuse from an earlier test.
		AppTestSupport.freshApp();
		mContext = AppTestSupport.context();
		AppTestSupport.registeredProfile();
	}

	/** An update of the call as the gateway sends it, handed to the app as the poll does. */
	private Intent push(int step, int eta, String providerPhone) {
		// The phone is inserted raw, so callers pass a quoted JSON string or the literal null; for
		// example, push(2, 5, "null") sends "PhoneNumber":null.
		String message = String.format("{\"Body\":{\"NotificationEventType\":%d,\"RSACallUniqueID\":\"CALL-1\",\"CustomerReferenceNumber\":\"RSA-1\","
				+ "\"Service\":{\"ServiceName\":\"Flat Tire\",\"EstimatedTimeOfArrivalInMinutes\":%d},\"ServiceProvider\":{\"Name\":\"Trinity Toyota\","
				+ "\"Address1\":\"2800 Commerce St\",\"Address2\":\"\",\"City\":\"Dallas\",\"State\":\"TX\",\"Zipcode\":\"75226\",\"PhoneNumber\":%s}}}",
				step, eta, providerPhone);
		mContext.sendBroadcast(new Intent("com.crosscountry.notification.push").setPackage(mContext.getPackageName()).putExtra("MSG", message));
		// Idling the main looper lets the receiver run and post its notification before the
		// recorded intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		// OPENS is static and is not cleared by this class, so only the last entry is taken; it
		// throws if nothing was posted.
		return RoadsideUpdatesTest.PostedUpdates.OPENS.get(RoadsideUpdatesTest.PostedUpdates.OPENS.size() - 1);
	}

	private static String started(Activity screen) {
		// Robolectric hands back the most recent start and removes it, so after two starts the
		// later one comes back first.
		Intent next = shadowOf(screen).getNextStartedActivity();
		return next.getComponent() != null ? next.getComponent().getShortClassName().replace(".ui.", "") : next.getDataString();
	}

	/** Taps an option of the last question shown. */
	private static void answer(Activity screen, String option) {
		ViewGroup questions = screen.findViewById(R.id.LinearLayoutConfirmationQuestion);
		// The last child is taken as the question being asked, so a repeated question is answered
		// on its newest copy.
		ViewGroup options = questions.getChildAt(questions.getChildCount() - 1).findViewById(R.id.QuestionOptions);
		for (int i = 0; i < options.getChildCount(); i++) {
			if (option.contentEquals(((Button) options.getChildAt(i)).getText())) {
				options.getChildAt(i).performClick();
				return;
			}
		}
		// This fails the test by name when the expected option is absent, instead of failing
		// silently.
		throw new AssertionError("no option " + option);
	}

	private static void click(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// Idling lets the button's listener and anything it posts run before the caller reads the
		// started intents.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theHomeUpdateButtonShowsTheLatestUpdateWithItsCalls() throws Exception {
		push(1, 9, "\"214-555-0101\"");
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		// profile_btn is not there right after setup, so the test waits until Home has added it.
		AppTestSupport.await(() -> home.findViewById(R.id.profile_btn) != null);
		home.findViewById(R.id.profile_btn).performClick();
		controller.pause();
		NotificationManager notifications = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Once Home's button has opened the update, notification 2457 is no longer posted.
		assertNull(shadowOf(notifications).getNotification(2457));
		Intent open = shadowOf(home).getNextStartedActivity();
		PushNotificationActivity screen = Robolectric.buildActivity(PushNotificationActivity.class, open).setup().get();
		assertEquals("Flat Tire", text(screen, R.id.TextViewService));
		// For this step 1 update with an ETA of 9, the text reads "9 min. remaining"; the step 0
		// push below with 30 shows only "30 min.".
		assertEquals("9 min. remaining", text(screen, R.id.TextViewETA));
		assertEquals("RSA-1", text(screen, R.id.TextViewReference));
		assertEquals(PROVIDER_ADDRESS, text(screen, R.id.TextViewServiceProviderAddress));
		screen.findViewById(R.id.ButtonCallServiceProvider).performClick();
		assertEquals("tel://214-555-0101", started(screen));
		screen.findViewById(R.id.ButtonCallMazdaRoadSide).performClick();
		// The second button dials the app's own CCAS number rather than the provider.
		assertEquals("tel://" + mContext.getString(R.string.CCAS_Phone_Number), started(screen));
	}

	@Test
	public void eachStepOpensItsScreenAndTheMenuOffersTheUpdateOnlyWhileOneIsStored() throws Exception {
		// Home is only created here, so its first menu check runs before any update is stored and
		// isUpdatable returns false.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
		HomeActivity home = controller.get();
		Menu menu = new RoboMenu(home);
		home.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.menu_update).isVisible());

		push(2, 0, "\"214-555-0101\"");
		controller.start().resume();
		AppTestSupport.await(() -> home.findViewById(R.id.profile_btn) != null);
		home.findViewById(R.id.profile_btn).performClick();
		controller.pause();
		// For a step 2 update, Home's button opens the confirmation questions.
		assertEquals("ConfirmationActivity", started(home));
		home.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.menu_update).isVisible());
		shadowOf(home).clickMenuItem(R.id.menu_update);
		// The menu item opens PushNotificationActivity even while a step 2 update is stored.
		assertEquals("PushNotificationActivity", started(home));

		Intent open = push(0, 30, "\"214-555-0101\"");
		assertEquals("30 min.", text(Robolectric.buildActivity(PushNotificationActivity.class, open).setup().get(), R.id.TextViewETA));
		// This replaces the stored update with a bare step 0 body, without the service or provider
		// fields.
		SharePreferencesHelper.saveData(mContext, "PUSH_NOTIFICATION_MESSAGES", "PUSH_NOTIFICATION_MESSAGES", "{\"Body\":{\"NotificationEventType\":0}}");
		// Reopening the same notification intent now gives a screen that finishes during setup.
		assertTrue(Robolectric.buildActivity(PushNotificationActivity.class, open).setup().get().isFinishing());
	}

	@Test
	public void aCompletedServiceLeadsToFeedback() throws Exception {
		Intent open = push(2, 0, "\"214-555-0101\"");
		ConfirmationActivity screen = Robolectric.buildActivity(ConfirmationActivity.class, open).setup().get();
		assertEquals(PROVIDER_ADDRESS, text(screen, R.id.TextViewServiceProviderAddress));
		answer(screen, "YES");
		// Two YES answers complete the service. This starts feedback and clears the stored update,
		// so Home no longer offers it.
		answer(screen, "YES");
		assertEquals("FeedbackActivity", started(screen));
		assertFalse(RSAUpdatesHelper.isUpdatable(mContext));
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		feedback.findViewById(R.id.ButtonFeedbackNoThanks).performClick();
		assertEquals("HomeActivity", started(feedback));
		// Choosing "No thanks" on the feedback screen starts Home and closes itself.
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aServiceNotCompletedOffersTheCompletedButtonAndTheSupportNumber() throws Exception {
		ConfirmationActivity screen = Robolectric.buildActivity(ConfirmationActivity.class, push(2, 0, "\"214-555-0101\"")).setup().get();
		answer(screen, "YES");
		answer(screen, "NO");
		// After YES then NO, the completed-service row appears, and its button still leads to
		// feedback.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.LinearLayoutCompleteService).getVisibility());
		screen.findViewById(R.id.ButtonServiceCompletedProcess).performClick();
		assertEquals("FeedbackActivity", started(screen));

		Spanned bottom = (Spanned) ((TextView) screen.findViewById(R.id.confirmation_tottom_info_text)).getText();
		// The first CallSpan in the bottom text covers exactly the support number.
		CallSpan span = bottom.getSpans(0, bottom.length(), CallSpan.class)[0];
		assertEquals(mContext.getString(R.string.support_Number), bottom.subSequence(bottom.getSpanStart(span), bottom.getSpanEnd(span)).toString());
		span.onClick(screen.findViewById(R.id.confirmation_tottom_info_text));
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("tel: " + mContext.getString(R.string.support_Number), started(screen));
	}

	@Test
	public void aProviderThatHasNotArrivedIsCalledBackOnRequest() throws Exception {
		ConfirmationActivity screen = Robolectric.buildActivity(ConfirmationActivity.class, push(2, 0, "\"214-555-0101\"")).setup().get();
		answer(screen, "NO");
		// A first NO asks whether to call back, and its positive button dials the provider's
		// pushed number.
		AppTestSupport.awaitDialog(R.string.do_you_want_a_call_back);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("tel://214-555-0101", started(screen));
		answer(screen, "NO");
		// Answering NO again and pressing the neutral button dials the CCAS number instead.
		click(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("tel://" + mContext.getString(R.string.CCAS_Phone_Number), started(screen));

		screen = Robolectric.buildActivity(ConfirmationActivity.class, push(2, 5, "null")).setup().get();
		answer(screen, "NO");
		// With a null provider phone, the callback dialog hides its positive button and leaves
		// only the roadside call under call_toyota_roadside.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).isShown());
		assertEquals(mContext.getString(R.string.call_toyota_roadside),
				ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
	}

	@Test
	public void feedbackCallsTheSurveyLineOrOpensTheSurvey() throws Exception {
		push(2, 0, "\"214-555-0101\"");
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		feedback.findViewById(R.id.ButtonFeedbackCallNow).performClick();
		AlertDialog call = AppTestSupport.awaitDialog(R.string.call_toyota_assist_automated);
		assertEquals(mContext.getString(R.string.call), call.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The dialog's positive button, labelled with the call string, dials the CCAS number.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("tel://" + mContext.getString(R.string.CCAS_Phone_Number), started(feedback));
		// Home is started only after looper time passes, so 500 ms of it is run before Home is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("HomeActivity", started(feedback));
		assertTrue(feedback.isFinishing());
		// Taking the survey call also clears the stored update.
		assertFalse(RSAUpdatesHelper.isUpdatable(mContext));

		feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		feedback.findViewById(R.id.ButtonFeedbackLinkToSurvey).performClick();
		// The survey URL comes back first because it is the more recent start.
		assertEquals(mContext.getString(R.string.Link_To_Survey_URL), started(feedback));
		assertEquals("HomeActivity", started(feedback));	// started before the survey
		assertTrue(feedback.isFinishing());
	}
}
