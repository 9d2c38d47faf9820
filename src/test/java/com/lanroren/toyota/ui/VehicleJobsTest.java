/*
 * Tests the vehicle flow from the profile edit screen: adding a vehicle by VIN, choosing its
 * colour, editing it and removing it. Each test starts from a reset app with a registered profile
 * and opens ProfileEditActivity. It reaches CheckVINActivity either through the add button or by
 * tapping a vehicle row, acts on that screen, and then passes the screen's result back to the
 * profile. Checks read the profile rows, the ProfileInfoProvider singleton and the "profileInfo"
 * preferences. open must run before back, because back replays the intent that open recorded in
 * mStarted.
 */
package com.lanroren.toyota.ui;

import static com.lanroren.toyota.AppTestSupport.click;
import static com.lanroren.toyota.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanroren.toyota.AppTestSupport;
import com.lanroren.toyota.R;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Vehicle;
import com.zalroria.rsa.utils.SharePreferencesHelper;

import java.lang.reflect.Field;
import java.net.UnknownHostException;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Jobs 5, 7 and 8: add a vehicle by VIN, pick its colour, edit or remove it, from the profile
 * screen through CheckVINActivity against the gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleJobsTest {

	/**
	 * The tests expect the gateway to accept this VIN and decode it as "2012 Toyota Corolla FWD".
	 * It is not one of the profile's saved VINs.
	 */
	private static final String COROLLA_VIN = "2T1BU4EE1CC812345";

	/**
	 * Rebuilt in setUp for each test. addVehicleIsInertAtSixVehicles rebuilds it again so its rows
	 * show the vehicles added there.
	 */
	private ProfileEditActivity mProfile;
	/**
	 * Set by open and read by back, so the result goes back under the intent of the launch that
	 * produced the screen.
	 */
	private Intent mStarted;

	@Before
	public void setUp() throws Exception {
		// The reset comes before registeredProfile so each test starts from one saved vehicle. The
		// later tests treat it as row 0, nicknamed "Daily", with TOYOTA_VIN.
		AppTestSupport.freshApp();
		AppTestSupport.registeredProfile();
		mProfile = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
	}

	private static ProfileInfoProvider profile() {
		// The same singleton that CheckVINActivity saves into, so the tests read its changes
		// directly.
		return ProfileInfoProvider.getProfileInfoInstance(AppTestSupport.context());
	}

	private static String stored(String key) {
		// Returns null when the key is absent, so assertNull checks that a vehicle record was
		// removed or never written.
		return SharePreferencesHelper.getDataString(AppTestSupport.context(), "profileInfo", key, null);
	}

	/** A finger down and up on the view; held for a second it is a long press. */
	private static void touch(View view, boolean hold) {
		// Both events share the down time t, so they form one gesture.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		if (hold) {
			// Idling the main looper for a second with the finger down lets the long-press timeout
			// pass before the UP event. Without hold the gesture is a plain tap.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		// The event time is read again here, so after a hold it includes the second that idleFor
		// advanced.
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private ViewGroup vehicleRows() {
		// Looked up by tag on each call because the profile rebuilds its rows after a result
		// arrives.
		return (ViewGroup) mProfile.getWindow().getDecorView().findViewWithTag("VINListContent");
	}

	/** ADD VEHICLE (position -1) or a tap on a vehicle row opens the VIN screen. */
	private CheckVINActivity open(int position) throws Exception {
		// A negative position presses the add button. Any other position taps the tv01 label of
		// that row, which opens the screen for that vehicle.
		if (position < 0) {
			mProfile.getWindow().getDecorView().findViewWithTag("button_vehicles").performClick();
		} else {
			touch(vehicleRows().getChildAt(position).findViewById(R.id.tv01), false);
		}
		mStarted = AppTestSupport.nextStarted(mProfile);
		// Building CheckVINActivity from the recorded intent reproduces the launch with its
		// extras, such as which_vehicle.
		return Robolectric.buildActivity(CheckVINActivity.class, mStarted).setup().get();
	}

	/** Hands the finished VIN screen's result back to the profile. */
	private void back(CheckVINActivity screen) {
		// The screen must have finished first. receiveResult then delivers its result code and
		// data to the profile as the answer to mStarted.
		assertTrue(screen.isFinishing());
		shadowOf(mProfile).receiveResult(mStarted, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static void verify(CheckVINActivity screen, String vin) {
		((TextView) screen.findViewById(R.id.VINCode)).setText(vin);
		// The text is set first, so the click verifies whatever the field kept after its filters.
		screen.findViewById(R.id.verify_vin).performClick();
	}

	private static void awaitTable(CheckVINActivity screen) throws Exception {
		// The done button exists only once a decoded vehicle table is shown, so its presence marks
		// a finished lookup.
		AppTestSupport.await(() -> screen.findViewById(R.id.done) != null);
	}

	private static String rowText(ViewGroup rows, int position) {
		return ((TextView) rows.getChildAt(position).findViewById(R.id.tv01)).getText().toString();
	}

	@Test
	public void addsAVehicleByVin() throws Exception {
		CheckVINActivity screen = open(-1);
		assertTrue(text(screen, R.id.base_title).contains("Add Vehicle"));
		((TextView) screen.findViewById(R.id.nick_name_edit)).setText("second car");
		// Lower-case input is accepted.
		verify(screen, COROLLA_VIN.toLowerCase());
		awaitTable(screen);
		assertEquals("2012 Toyota Corolla FWD", text(screen, R.id.vehicleName));
		assertEquals("SAVE VEHICLE", text(screen, R.id.done));
		screen.findViewById(R.id.done).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The nickname is stored title-cased: "second car" becomes "Second Car".
		assertTrue(stored("vehicle-" + COROLLA_VIN).contains("\"NickName\":\"Second Car\""));
		back(screen);
		// The existing vehicle stays row 0, and the new one is appended as row 1.
		assertEquals(2, vehicleRows().getChildCount());
		assertEquals("Second Car", rowText(vehicleRows(), 1));
	}

	@Test
	public void theVinFieldTakesSeventeenLettersAndDigitsShownInCapitals() throws Exception {
		CheckVINActivity screen = open(-1);
		EditText vin = (EditText) screen.findViewById(R.id.VINCode);
		// The characters are appended one at a time. The hyphen is dropped and the trailing "x" is
		// refused after 17 characters.
		for (char c : "2t1-bu4ee1cc812345x".toCharArray()) {
			vin.getText().append(c);
		}
		assertEquals("2t1bu4ee1cc812345", vin.getText().toString());
		// The field shows capitals through its transformation method while its text stays lower
		// case.
		assertEquals(COROLLA_VIN, vin.getTransformationMethod().getTransformation(vin.getText(), vin).toString());
	}

	@Test
	public void verifyChecksFormatAndSavedVinsBeforeTheNetwork() throws Exception {
		// Offline from the start, so the format check and the saved-VIN check must both run before
		// any network step.
		AppTestSupport.online(false);
		CheckVINActivity screen = open(-1);
		// Only 16 characters long, so it fails the format check.
		verify(screen, "4T1BF1FK8CU51234");
		click(AppTestSupport.awaitDialog(R.string.vin_error_format), DialogInterface.BUTTON_POSITIVE);
		// The saved VIN in lower case still counts as a repeat, and the field is then cleared.
		verify(screen, AppTestSupport.TOYOTA_VIN.toLowerCase());
		click(AppTestSupport.awaitDialog(R.string.vin_repeat_error), DialogInterface.BUTTON_POSITIVE);
		assertEquals("", text(screen, R.id.VINCode));
		verify(screen, COROLLA_VIN);
		// Only a well-formed, unsaved VIN reaches the network step. Going online before pressing
		// OK lets that press retry the lookup and succeed.
		AlertDialog offline = AppTestSupport.awaitDialog(R.string.network_offline);
		assertNull(screen.findViewById(R.id.done));
		AppTestSupport.online(true);
		click(offline, DialogInterface.BUTTON_POSITIVE);
		awaitTable(screen);
	}

	@Test
	public void theGatewayDecidesWhichVinsAreAccepted() throws Exception {
		CheckVINActivity screen = open(-1);
		verify(screen, AppTestSupport.HONDA_VIN);
		AppTestSupport.awaitDialog(R.string.vin_incorrect);
		// A 17-character VIN that still gets the format error; here the verdict comes from the
		// gateway's answer.
		verify(screen, "4T1BF1FK9CU512345");
		AppTestSupport.awaitDialog(R.string.vin_error_format);
		assertNull(screen.findViewById(R.id.done));
		verify(screen, AppTestSupport.SCION_VIN);
		awaitTable(screen);
		assertEquals("2012 Scion tC FWD", text(screen, R.id.vehicleName));
	}

	@Test
	public void aFailedConnectionShowsAnErrorAndAnUnknownHostOffersRetry() throws Exception {
		CheckVINActivity screen = open(-1);
		// Stops the running gateway and clears the static sGateway, so the lookup cannot connect
		// and the server_error dialog appears.
		AppTestSupport.freshApp().stop();
		AppTestSupport.setStatic(AppTestSupport.class, "sGateway", null);
		verify(screen, COROLLA_VIN);
		click(AppTestSupport.awaitDialog(R.string.server_error), DialogInterface.BUTTON_POSITIVE);
		// Restarts the gateway so the retry below can succeed.
		AppTestSupport.freshApp();
		// what RSAHttpHelper hands on when the gateway's name does not resolve
		Field handler = CheckVINActivity.class.getDeclaredField("mHandler");
		handler.setAccessible(true);
		((Handler) handler.get(screen)).obtainMessage(255, new RSAException(new UnknownHostException())).sendToTarget();
		// Unlike server_error, this dialog's OK repeats the lookup, which then shows the table.
		click(AppTestSupport.awaitDialog(R.string.connection_issue_text), DialogInterface.BUTTON_POSITIVE);
		awaitTable(screen);
	}

	@Test
	public void aVinDecodedWithoutAYearIsSavedWithNone() throws Exception {
		CheckVINActivity screen = open(-1);
		Field handler = CheckVINActivity.class.getDeclaredField("mHandler");
		handler.setAccessible(true);
		((Handler) handler.get(screen)).obtainMessage(255, new JSONObject("{\"Header\":{\"Success\":true},\"Body\":{\"Vehicle\":"
				+ "{\"Vin\":\"" + COROLLA_VIN + "\",\"Year\":null,\"Make\":\"Toyota\",\"Model\":\"Corolla\"}}}")).sendToTarget();
		awaitTable(screen);
		screen.findViewById(R.id.done).performClick();
		// The new vehicle sits at index 1 and is saved with year 0.
		assertEquals(0, profile().getVehicles().get(1).getYear());
	}

	@Test
	public void whereIsMyVinExplains() throws Exception {
		CheckVINActivity screen = open(-1);
		screen.findViewById(R.id.whereVin).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The dialog's view is a TextView holding the fondVin string.
		assertEquals(screen.getString(R.string.fondVin), ((TextView) shadowOf(dialog).getView()).getText().toString());
	}

	@Test
	public void saveRefusesAUsedNicknameAndDefaultsToTheVin() throws Exception {
		CheckVINActivity screen = open(-1);
		((TextView) screen.findViewById(R.id.nick_name_edit)).setText("daily");
		verify(screen, COROLLA_VIN);
		awaitTable(screen);
		screen.findViewById(R.id.done).performClick();
		click(AppTestSupport.awaitDialog(R.string.nickname_repeat_error), DialogInterface.BUTTON_POSITIVE);
		// The clash clears the nickname and writes nothing. The second save, with the field empty,
		// uses the VIN as the nickname.
		assertEquals("", text(screen, R.id.nick_name_edit));
		assertNull(stored("vehicle-" + COROLLA_VIN));
		screen.findViewById(R.id.done).performClick();
		assertEquals(COROLLA_VIN, profile().getVehicles().get(1).getNickName());
	}

	@Test
	public void picksTheColourFromTheList() throws Exception {
		CheckVINActivity screen = open(0);
		touch(screen.findViewById(R.id.vin_color_content), false);
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(ColorListActivity.class.getName(), pick.getComponent().getClassName());
		// forColor carries the index of the current colour choice: 0 here, then 11 once Red is
		// chosen.
		assertEquals(0, pick.getIntExtra("forColor", -1));
		ColorListActivity colors = Robolectric.buildActivity(ColorListActivity.class, pick).setup().get();
		ListView list = (ListView) colors.findViewById(R.id.List);
		// The list holds 16 colours. Entry 11 is "Red", with drawable img12.
		assertEquals(16, list.getAdapter().getCount());
		View red = list.getAdapter().getView(11, null, list);
		assertEquals("Red", ((TextView) red.findViewById(R.id.Item2)).getText().toString());
		assertEquals(R.drawable.img12, shadowOf(red.findViewById(R.id.Item1).getBackground()).getCreatedFromResId());
		list.performItemClick(red, 11, 11);
		// The item click sets the picker's result, and receiveResult hands it to the VIN screen.
		shadowOf(screen).receiveResult(pick, shadowOf(colors).getResultCode(), shadowOf(colors).getResultIntent());
		assertEquals("Red", text(screen, R.id.vin_color_content));

		// A long press opens the picker as well.
		touch(screen.findViewById(R.id.vin_color_content), true);
		pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(11, pick.getIntExtra("forColor", -1));
		colors = Robolectric.buildActivity(ColorListActivity.class, pick).setup().get();
		list = (ListView) colors.findViewById(R.id.List);
		// The chosen row gets btn_half_new and the others btn_half_default.
		assertEquals(R.drawable.btn_half_new, shadowOf(list.getAdapter().getView(11, null, list).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn_half_default, shadowOf(list.getAdapter().getView(0, null, list).getBackground()).getCreatedFromResId());

		screen.findViewById(R.id.done).performClick();
		back(screen);
		assertEquals("Red", profile().getVehicles().get(0).getColor());
		// Saving writes the colour into both the profile and the stored JSON.
		assertTrue(stored("vehicle-" + AppTestSupport.TOYOTA_VIN).contains("\"Color\":\"Red\""));
	}

	@Test
	public void editsASavedVehicle() throws Exception {
		CheckVINActivity screen = open(0);
		assertTrue(text(screen, R.id.base_title).contains("Edit Vehicle"));
		assertEquals("Daily", text(screen, R.id.nick_name_edit));
		assertEquals("2012 Toyota Camry FWD", text(screen, R.id.vehicleName));
		screen.findViewById(R.id.done).performClick();
		// Save on the unchanged vehicle leaves the screen open.
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.VINCode).requestFocus();
		verify(screen, AppTestSupport.SCION_VIN);
		// Waits until the decoded name shows the new vehicle.
		AppTestSupport.await(() -> text(screen, R.id.vehicleName).startsWith("2012 Scion tC"));
		screen.findViewById(R.id.done).performClick();
		back(screen);
		assertEquals("Daily", rowText(vehicleRows(), 0));
		// The record moves from the old VIN's key to the new one, and the nickname is kept.
		assertNull(stored("vehicle-" + AppTestSupport.TOYOTA_VIN));
		assertTrue(stored("vehicle-" + AppTestSupport.SCION_VIN).contains("\"Model\":\"tC\""));
	}

	@Test
	public void anEditedVehicleKeepsItsVinWhenTheNewOneIsNotVerified() throws Exception {
		CheckVINActivity screen = open(0);
		screen.findViewById(R.id.VINCode).requestFocus();
		AppTestSupport.online(false);
		verify(screen, COROLLA_VIN);
		AppTestSupport.awaitDialog(R.string.network_offline);
		((TextView) screen.findViewById(R.id.nick_name_edit)).setText("Weekend");
		screen.findViewById(R.id.done).performClick();
		back(screen);
		// The new VIN could not be verified offline, so saving keeps the old VIN and writes
		// nothing under the new one.
		assertEquals(AppTestSupport.TOYOTA_VIN, profile().getVehicles().get(0).getVin());
		assertNull(stored("vehicle-" + COROLLA_VIN));
	}

	@Test
	public void anEditedVehicleClashesOnlyWithTheOthers() throws Exception {
		// A second vehicle, "Spare", now owns COROLLA_VIN.
		profile().addVehicle(AppTestSupport.vehicle(COROLLA_VIN, "Spare", "Corolla", 2012));
		CheckVINActivity screen = open(0);
		screen.findViewById(R.id.VINCode).requestFocus();
		verify(screen, COROLLA_VIN);
		// While editing row 0, another vehicle's VIN is a repeat.
		click(AppTestSupport.awaitDialog(R.string.vin_repeat_error), DialogInterface.BUTTON_POSITIVE);
		verify(screen, AppTestSupport.TOYOTA_VIN);
		// Re-entering the vehicle's own VIN is accepted, and the verify button is then disabled.
		AppTestSupport.await(() -> !screen.findViewById(R.id.verify_vin).isEnabled());
		((TextView) screen.findViewById(R.id.nick_name_edit)).setText("spare");
		screen.findViewById(R.id.done).performClick();
		// "spare" clashes with the other vehicle, ignoring case, so the screen stays open and row
		// 0 keeps "Daily".
		click(AppTestSupport.awaitDialog(R.string.nickname_repeat_error), DialogInterface.BUTTON_POSITIVE);
		assertFalse(screen.isFinishing());
		assertEquals("Daily", profile().getVehicles().get(0).getNickName());
	}

	@Test
	public void removesVehiclesAndWithTheLastTheRegistration() throws Exception {
		profile().addVehicle(AppTestSupport.vehicle(COROLLA_VIN, "Spare", "Corolla", 2012));
		// Removes row 0 twice. left is the number of vehicles remaining after each pass.
		for (int left = 1; left >= 0; left--) {
			CheckVINActivity screen = open(0);
			screen.findViewById(R.id.remove).performClick();
			AlertDialog confirm = AppTestSupport.awaitDialog(R.string.vin_remove);
			// The negative button cancels the removal and leaves the screen open.
			click(confirm, DialogInterface.BUTTON_NEGATIVE);
			assertFalse(screen.isFinishing());
			screen.findViewById(R.id.remove).performClick();
			click(AppTestSupport.awaitDialog(R.string.vin_remove), DialogInterface.BUTTON_POSITIVE);
			back(screen);
			assertEquals(left, vehicleRows().getChildCount());
			assertEquals(left, profile().getVehicles().size());
			// The RegistrationId "R-TEST" survives while a vehicle remains and is cleared with the
			// last one.
			assertEquals(left == 1 ? "R-TEST" : null, stored("RegistrationId"));
		}
		assertNull(profile().getRegistrationId());
		assertNull(stored("vehicle-" + COROLLA_VIN));
	}

	@Test
	public void addVehicleIsInertAtSixVehicles() throws Exception {
		for (int i = 1; i < 6; i++) {
			// The loop adds vehicles 1 to 5, which with the registered one makes six.
			profile().addVehicle(AppTestSupport.vehicle("JTKJF5C79C301234" + i, "Car " + i, "tC", 2012));
		}
		mProfile = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
		mProfile.getWindow().getDecorView().findViewWithTag("button_vehicles").performClick();
		// At six vehicles the add button starts no activity.
		assertNull(shadowOf(mProfile).getNextStartedActivity());
		CheckVINActivity screen = open(0);
		screen.findViewById(R.id.remove).performClick();
		click(AppTestSupport.awaitDialog(R.string.vin_remove), DialogInterface.BUTTON_POSITIVE);
		back(screen);
		// After one removal, the add button opens the screen again with which_vehicle -1.
		assertEquals(-1, open(-1).getIntent().getIntExtra("which_vehicle", 0));
	}
}
