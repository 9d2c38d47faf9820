/*
 * Exercises the profile editor. It covers the terms dialog on the first open, field checks when a
 * field loses focus, prompts for missing data, registration and later saves against the gateway,
 * the extra address, clearing addresses and the state picker. Rows are found by view tags under
 * the root layout: first the list (person, Home-details, Work-details, Other-details), then the
 * field. Typing focuses the field, sets the text, clears focus and idles the looper, because edits
 * are checked and stored as focus leaves. Edits land in the profileInfoTemp preferences, while a
 * registration reaches profileInfo and the gateway's records.
 */
package com.lanroren.toyota.ui;

import static com.lanroren.toyota.AppTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanroren.toyota.AppTestSupport;
import com.lanroren.toyota.R;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.utils.SharePreferencesHelper;

import gateway.GatewayStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditActivityTest {

	private GatewayStandIn mGateway;

	@Before
	public void setUp() throws Exception {
		mGateway = AppTestSupport.freshApp();
		// Touch mode is set for every test, so focus behaves as on a touch screen when fields
		// request and clear it.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	/** The profile screen as the splash opens it on the first run. */
	private ProfileEditActivity open() {
		// This extra is what selects the first-run path of the editor.
		Intent intent = new Intent(AppTestSupport.context(), ProfileEditActivity.class).putExtra("firstProfileTag", "firstProfileValue");
		return Robolectric.buildActivity(ProfileEditActivity.class, intent).setup().get();
	}

	private static View row(Activity edit, String list, String tag) {
		View root = edit.findViewById(R.id.LinearLayout01);
		// A null list searches the whole layout, otherwise only inside that list's container; the
		// result is null when no tag matches.
		return (list == null ? root : root.findViewWithTag(list)).findViewWithTag(tag);
	}

	/** Types into a field of a list (null: the person) and leaves the field. */
	private static EditText type(Activity edit, String list, String tag, String text) {
		EditText field = (EditText) row(edit, list, tag).findViewById(R.id.et);
		// Focus is taken and then cleared so the field's focus-loss handling runs; idling the
		// looper then runs anything that handling posted.
		field.requestFocus();
		field.setText(text);
		field.clearFocus();
		shadowOf(Looper.getMainLooper()).idle();
		return field;
	}

	private static void press(Activity edit, String tag) {
		edit.findViewById(R.id.LinearLayout01).findViewWithTag(tag).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String message() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static String temp(String key) {
		return SharePreferencesHelper.getDataString(AppTestSupport.context(), "profileInfoTemp", key, null);
	}

	private static boolean accepted() {
		// Acceptance is read from the startFlag.xml preferences and is false until it is stored.
		return SharePreferencesHelper.getDataBoolean(AppTestSupport.context(), "startFlag.xml", "AcceptTC", false);
	}

	private static void addCamry() {
		ProfileInfoProvider.getProfileInfoInstance(AppTestSupport.context())
				.addVehicle(AppTestSupport.vehicle(AppTestSupport.TOYOTA_VIN, "Daily", "Camry", 2012));
	}

	private static String registrationId() {
		return SharePreferencesHelper.getDataString(AppTestSupport.context(), "profileInfo", "RegistrationId", null);
	}

	@Test
	public void firstRunAcceptsTheTerms() throws Exception {
		ProfileEditActivity edit = open();
		AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(edit.getString(R.string.term_alert_info), message());
		// In this dialog the negative button accepts the terms and the positive button views them.
		click(terms, DialogInterface.BUTTON_NEGATIVE);
		// Acceptance is stored asynchronously, so the test waits for it rather than reading it at
		// once.
		AppTestSupport.await(() -> accepted());
		edit.onBackPressed();
		assertEquals(HomeActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void viewShowsTheTermsAndComesBackToThem() throws Exception {
		ProfileEditActivity edit = open();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent view = shadowOf(edit).getNextStartedActivity();
		assertEquals("view", view.getStringExtra("status"));
		// Viewing the terms replaces the editor: it finishes, and the terms screen starts with
		// status "view".
		assertTrue(edit.isFinishing());
		TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, view).setup().get();
		terms.findViewById(R.id.button1).performClick();
		Intent back = shadowOf(terms).getNextStartedActivity();
		assertEquals(ProfileEditActivity.class.getName(), back.getComponent().getClassName());
		// Coming back passes the first-run extra along again, and nothing has been accepted.
		assertEquals("firstProfileValue", back.getStringExtra("firstProfileTag"));
		assertFalse(accepted());
	}

	@Test
	public void acceptingOfflineOffersRetryAndClose() throws Exception {
		AppTestSupport.online(false);
		open();
		AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
		click(terms, DialogInterface.BUTTON_NEGATIVE);
		AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(AppTestSupport.context().getString(R.string.network_offline), message());
		// Offline, accepting brings up the offline dialog; its positive button is Retry and its
		// negative button returns to the terms.
		assertEquals("Retry", offline.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		click(offline, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(terms.isShowing());
		// Accepting again while still offline brings the offline dialog back; Retry, pressed once
		// online, completes the acceptance.
		click(terms, DialogInterface.BUTTON_NEGATIVE);
		AppTestSupport.online(true);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		AppTestSupport.await(() -> accepted());
	}

	@Test
	public void refusedOrEmptyRepliesShowTheDataError() throws Exception {
		ProfileEditActivity edit = open();
		// respond turns a request body into the gateway's reply text; here it is a refused terms
		// acceptance.
		String refused = mGateway.respond("{\"Header\":{\"RequestType\":\"APP_SVC\",\"RequestService\":\"LegalTermsAccepted\"},"
				+ "\"Body\":{\"SubRequest\":{\"Accepted\":false}}}");
		// The reply goes straight to the editor's handler as message 255, without going through
		// the network.
		edit.mHandler.obtainMessage(255, new JSONObject(refused)).sendToTarget();
		AlertDialog error = AppTestSupport.awaitDialog(R.string.network_data_error);
		assertFalse(accepted());
		click(error, DialogInterface.BUTTON_POSITIVE);
		String empty = mGateway.respond("{\"Header\":{\"RequestType\":\"APP_REG\"},\"Body\":{}}");
		edit.mHandler.obtainMessage(255, new JSONObject(empty)).sendToTarget();
		// The second error is a new dialog, so the test waits until the latest dialog differs from
		// the first one.
		AppTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != error);
		assertEquals(edit.getString(R.string.network_data_error), message());
		// A reply with an empty body leaves no registration id stored.
		assertNull(registrationId());
	}

	@Test
	public void registerSendsTheProfileAndLaterSavesKeepItsId() throws Exception {
		AppTestSupport.acceptTerms();
		addCamry();
		ProfileEditActivity edit = open();
		type(edit, null, "Name", "pat q driver");
		type(edit, null, "Email", "pat@example.com");
		type(edit, null, "Phone", "2145550123");
		press(edit, "button_register");
		click(AppTestSupport.awaitDialog(R.string.register_successfully), DialogInterface.BUTTON_POSITIVE);
		Intent shown = shadowOf(edit).getNextStartedActivity();
		assertEquals(ProfileFilledActivity.class.getName(), shown.getComponent().getClassName());
		assertTrue(edit.isFinishing());
		ProfileFilledActivity filled = Robolectric.buildActivity(ProfileFilledActivity.class, shown).setup().get();
		// Lower-case input is shown title-cased, and the ten digits 2145550123 are shown as
		// (214)555-0123.
		assertEquals("Pat Q Driver\npat@example.com\n(214)555-0123",
				((TextView) filled.findViewById(R.id.TextViewProfileValue)).getText().toString());
		String id = registrationId();
		JSONObject subscriber = mGateway.registration(id).getJSONObject("Subscriber");
		// "pat q driver" is sent split into FirstName Pat and MiddleInitial Q, while the phone
		// goes as raw digits.
		assertEquals("Pat", subscriber.getString("FirstName"));
		assertEquals("Q", subscriber.getString("MiddleInitial"));
		assertEquals("2145550123", subscriber.getString("PhoneNumber"));
		assertEquals(AppTestSupport.TOYOTA_VIN, mGateway.registration(id).getJSONObject("Vehicle").getString("Vin"));
		assertEquals("com.crosscountry.push.sendtoccas", shadowOf(edit.getApplication()).getBroadcastIntents().get(0).getAction());
		assertEquals(120000L, SharePreferencesHelper.getDataLong(edit, "C2DM_DATA", "backoff", 0));

		// A second open edits the stored profile; save must update the same registration, keeping
		// the id and changing only the email.
		ProfileEditActivity again = open();
		type(again, null, "Email", "pat@example.org");
		press(again, "button_save");
		click(AppTestSupport.awaitDialog(R.string.register_successfully), DialogInterface.BUTTON_POSITIVE);
		assertEquals(id, registrationId());
		assertEquals("pat@example.org", mGateway.registration(id).getJSONObject("Subscriber").getString("Email"));
	}

	@Test
	public void aSaveKeepsTheStoredPartsLeftUnedited() throws Exception {
		AppTestSupport.registeredProfile();
		ProfileEditActivity edit = open();
		type(edit, null, "Email", "pat@example.org");
		press(edit, "button_save");
		AppTestSupport.awaitDialog(R.string.register_successfully);
		// Clearing the cached instance by reflection makes the next call read the profile back
		// from storage, not from memory.
		AppTestSupport.setStatic(ProfileInfoProvider.class, "sProfileInfoInstant", null);
		// The home street came from registeredProfile and was never edited, so the save must keep
		// it.
		assertEquals("2200 Ross Ave", ProfileInfoProvider.getProfileInfoInstance(edit).getHomeAddress().getStreet());
	}

	@Test
	public void leavingAFieldChecksItsFormat() throws Exception {
		AppTestSupport.acceptTerms();
		ProfileEditActivity edit = open();
		// Each row holds the list (null for the person), the field tag, a bad value and the name
		// of the expected toast string; the zip "7520" has four digits and the phone "214555012"
		// has nine.
		String[][] bad = { { null, "Name", "R2 D2", "name_error" }, { null, "Email", "pat@", "mail_error" },
				{ null, "Phone", "214555012", "phone_error" }, { "Home-details", "Zip", "7520", "zip_error" } };
		for (String[] field : bad) {
			// A bad value is wiped from the field as focus leaves.
			assertEquals("", type(edit, field[0], field[1], field[2]).getText().toString());
			int message = edit.getResources().getIdentifier(field[3], "string", edit.getPackageName());
			assertEquals(edit.getString(message), ShadowToast.getTextOfLatestToast());
		}
		// None of the bad values may be stored in the temp profile either.
		String stored = temp("PersonInfo") + temp("Home");
		for (String[] field : bad) {
			assertFalse(stored.contains(field[2]));
		}
		type(edit, null, "Phone", "2145550123");
		// Good values are stored, with the city title-cased: "fort worth" becomes "Fort Worth".
		type(edit, "Work-details", "City", "fort worth");
		assertEquals("2145550123", new JSONObject(temp("PersonInfo")).getString("Phone"));
		assertEquals("Fort Worth", new JSONObject(temp("Work")).getString("City"));
	}

	@Test
	public void textFieldsGetATextKeyboardThatCapitalisesWords() throws Exception {
		AppTestSupport.acceptTerms();
		ProfileEditActivity edit = open();
		for (View row : new View[] { row(edit, null, "Name"), row(edit, "Home-details", "City") }) {
			int type = ((EditText) row.findViewById(R.id.et)).getInputType();
			// Both the person's name and an address city use a text keyboard with word
			// capitalisation.
			assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS, type);
		}
	}

	@Test
	public void registerAsksForWhatIsMissing() throws Exception {
		AppTestSupport.acceptTerms();
		ProfileEditActivity edit = open();
		// With neither a phone nor a vehicle, the prompt asks for both; later prompts name only
		// the one still missing.
		press(edit, "button_register");
		assertEquals(edit.getString(R.string.lack_number_VIN), message());
		type(edit, null, "Phone", "2145550123");
		press(edit, "button_register");
		assertEquals(edit.getString(R.string.lack_VIN), message());
		addCamry();
		// Emptying the phone leaves only the phone missing, now that a vehicle exists.
		type(edit, null, "Phone", "");
		press(edit, "button_register");
		assertEquals(edit.getString(R.string.lack_number), message());
		type(edit, null, "Phone", "2145550123");
		// Starting an address with only its city makes its street, state and zip required, and all
		// three are listed in one message.
		type(edit, "Home-details", "City", "Dallas");
		press(edit, "button_register");
		assertEquals("Please enter valid information for the following:\n. Home Street Address\n. Home State\n. Home Zip Code\n",
				message());
		// None of these prompts reaches the gateway, so no registration id is stored.
		assertNull(registrationId());
	}

	@Test
	public void registeringOfflineRetries() throws Exception {
		AppTestSupport.acceptTerms();
		addCamry();
		ProfileEditActivity edit = open();
		type(edit, null, "Phone", "2145550123");
		AppTestSupport.online(false);
		press(edit, "button_register");
		AlertDialog offline = AppTestSupport.awaitDialog(R.string.network_offline);
		// Going online before Retry lets the retried registration through.
		AppTestSupport.online(true);
		click(offline, DialogInterface.BUTTON_POSITIVE);
		click(AppTestSupport.awaitDialog(R.string.register_successfully), DialogInterface.BUTTON_POSITIVE);
		assertNotNull(mGateway.registration(registrationId()));
	}

	@Test
	public void anotherAddressIsAddedAndAddressesClear() throws Exception {
		AppTestSupport.acceptTerms();
		ProfileEditActivity edit = open();
		// The other-address list does not exist until button_add is pressed; after that the button
		// is hidden.
		assertNull(row(edit, null, "Other-details"));
		press(edit, "button_add");
		assertEquals(View.GONE, row(edit, null, "button_add").getVisibility());
		type(edit, "Other-details", "NickName", "gym");
		// NickName "gym" is stored as "Gym".
		assertEquals("Gym", new JSONObject(temp("ADDTIONAL")).getString("NickName"));
		type(edit, "Home-details", "Street", "2200 ross ave.");
		// clear0 and clear2 empty the home address and the added address, both in the view and in
		// temp storage.
		press(edit, "clear0");
		press(edit, "clear2");
		assertEquals("", new JSONObject(temp("ADDTIONAL")).getString("NickName"));
		assertEquals("", new JSONObject(temp("Home")).getString("Street"));
		assertEquals("", ((EditText) row(edit, "Home-details", "Street").findViewById(R.id.et)).getText().toString());

		ProfileInfoProvider profile = ProfileInfoProvider.getProfileInfoInstance(edit);
		// A nick name saved to the stored profile makes the next open show the other address at
		// once, with no button_add.
		profile.saveProfileItemData(profile.getAdditionalAddress(), "NickName", "School");
		ProfileEditActivity stored = open();
		assertNull(row(stored, null, "button_add"));
		assertEquals("School", ((EditText) row(stored, "Other-details", "NickName").findViewById(R.id.et)).getText().toString());
	}

	@Test
	public void theStateRowTakesThePickedState() throws Exception {
		AppTestSupport.acceptTerms();
		ProfileEditActivity edit = open();
		TextView state = (TextView) row(edit, "Work-details", "State").findViewById(R.id.tv02);
		// A down event and an up event 10 ms apart act as a tap on the state text, which starts
		// the state list with the current value, empty here.
		state.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		state.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		Intent pick = shadowOf(edit).getNextStartedActivity();
		assertEquals("", pick.getStringExtra("intoState"));
		StateListActivity list = Robolectric.buildActivity(StateListActivity.class, pick).setup().get();
		ListView states = list.findViewById(R.id.List);
		shadowOf(states).populateItems();
		// The item at position 43 is the one expected to return TX.
		shadowOf(states).performItemClick(43);
		assertTrue(list.isFinishing());
		Intent result = shadowOf(list).getResultIntent();
		assertEquals("TX", result.getStringExtra("value_state"));
		// The result is fed back by hand, because no real activity stack delivers it.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, result);
		assertEquals("TX", state.getText().toString());
		assertEquals("TX", new JSONObject(temp("Work")).getString("State"));

		addCamry();
		type(edit, null, "Phone", "2145550123");
		type(edit, "Work-details", "Street", "2200 ross ave");
		type(edit, "Work-details", "City", "dallas");
		type(edit, "Work-details", "Zip", "75201");
		press(edit, "button_register");
		click(AppTestSupport.awaitDialog(R.string.register_successfully), DialogInterface.BUTTON_POSITIVE);
		JSONObject work = mGateway.registration(registrationId()).getJSONObject("Subscriber").getJSONObject("WorkAddress");
		// The work address reaches the gateway with the picked state, the street and city
		// title-cased, and null for the fields that were never filled.
		assertEquals("{\"City\":\"Dallas\",\"Country\":null,\"State\":\"TX\",\"StreetAddress1\":\"2200 Ross Ave\","
				+ "\"StreetAddress2\":null,\"Zip\":\"75201\"}", work.toString());
	}
}
