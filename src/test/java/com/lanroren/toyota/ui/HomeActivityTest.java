/*
 * Drives the home and support screens under Robolectric and checks the intents they start. Each
 * test begins from a fresh app. A started screen is built from the intent its caller recorded, so
 * chains such as home to about, or home to support, run without a real activity stack. Mail
 * entries are checked through the chooser that wraps them. The support number is followed through
 * its clickable span, the confirmation dialog and the call intent.
 */
package com.lanroren.toyota.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanroren.toyota.AppTestSupport;
import com.lanroren.toyota.R;
import com.lanroren.toyota.models.CallSpan;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Home with its roadside, about and tell-a-friend entries, and the support screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
	}

	private static String string(int id) {
		return AppTestSupport.context().getString(id);
	}

	/** The mail inside the chooser that the activity started. */
	private static Intent mail(Activity activity) {
		// Consumes the next started intent, so each call checks one mail; it fails if that intent
		// is not a chooser wrapping a send action.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		return mail;
	}

	@Test
	public void homeOpensRoadsideAboutAndTellAFriend() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// For roadside only the target class is checked; the screen itself is not built.
		home.findViewById(R.id.home_rsa).performClick();
		assertEquals(SafetyActitity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.about_layout).performClick();
		// About is built from the intent home recorded, so it receives the same extras a real
		// start would pass.
		Activity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The title is trimmed before comparing, so padding around it does not matter.
		assertEquals(string(R.string.about_us_title), ((TextView) about.findViewById(R.id.base_title)).getText().toString().trim());
		ArrayList<View> aboutText = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches by case-insensitive containment, and exactly one view is
		// expected to hold the about content.
		about.getWindow().getDecorView().findViewsWithText(aboutText, string(R.string.aboutus_content), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, aboutText.size());
		home.findViewById(R.id.telfnd_layout).performClick();
		Intent mail = mail(home);
		assertEquals(string(R.string.tellfriend_email_titletext), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Hi,\n\nI use the Roadside Assistance app to get help on the road and to find nearby dealerships. Give it a try!",
				mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
		assertArrayEquals(new String[] { "" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// Back on home is expected to finish the activity.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void homeWaitsForAFixOnlyWhileItIsShown() throws Exception {
		// Robolectric's location shadow records the registered update listeners, which shows
		// whether home is listening.
		ShadowLocationManager locations = shadowOf((LocationManager) AppTestSupport.context().getSystemService(Context.LOCATION_SERVICE));
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		assertFalse(locations.getLocationUpdateListeners().isEmpty());
		// Listening follows the activity's visible life: the listeners are gone after pause and
		// present again after resume.
		home.pause();
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
		home.resume();
		assertFalse(locations.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void supportMailsTheSupportAddressAndCallsTheSupportNumber() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// clickMenuItem routes the id through the activity's item handling, as a tap on the
		// support entry would.
		shadowOf(home).clickMenuItem(R.id.menu_support);
		Activity support = Robolectric.buildActivity(SupportMainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		support.findViewById(R.id.supportmain_support_textview).performClick();
		Intent mail = mail(support);
		assertArrayEquals(new String[] { string(R.string.supportmain_email) }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(string(R.string.supportmain_email_supporttext), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		support.findViewById(R.id.supportmain_suggestions_textview).performClick();
		// The first chooser was already consumed, so this one comes from the suggestions entry.
		mail = mail(support);
		assertArrayEquals(new String[] { string(R.string.supportmain_email) }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(string(R.string.supportmain_email_suggestttext), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		TextView bottom = support.findViewById(R.id.supportmain_textarea);
		Spanned text = (Spanned) bottom.getText();
		// Exactly one CallSpan is expected, and its range must cover exactly the support number.
		CallSpan[] spans = text.getSpans(0, text.length(), CallSpan.class);
		assertEquals(1, spans.length);
		String number = string(R.string.support_Number);
		assertEquals(number, text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
		// Clicking the span does not place the call; it first opens a confirmation dialog.
		spans[0].onClick(bottom);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to call " + number + " ?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the positive button before the started
		// call is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(support).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The expected data has a space after "tel:", matching what the activity builds.
		assertEquals("tel: " + number, call.getDataString());
	}
}
