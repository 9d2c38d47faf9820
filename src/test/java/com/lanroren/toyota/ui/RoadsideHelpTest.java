/*
 * Robolectric tests of the roadside help flows that start from Home, run against GatewayStandIn.
 * Each test walks the screens by tapping visible text and picking up the activity the current one
 * started. Along the way it checks the phone-number dialog's retries, how the question screen
 * drops later answers, the dial string, the contact written, the case saved at the gateway and the
 * local history. RSAUtils.Uuid is static state that identifies the current request; the tests use
 * it both to look the case up at the gateway and to see whether a new request began. Some tests
 * stop the gateway and clear AppTestSupport.sGateway so that the next test starts another.
 */
package com.lanroren.toyota.ui;

import static com.lanroren.toyota.AppTestSupport.find;
import static com.lanroren.toyota.AppTestSupport.next;
import static com.lanroren.toyota.AppTestSupport.type;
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
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanroren.toyota.AppTestSupport;
import com.lanroren.toyota.R;
import com.lanroren.toyota.utils.RSAUtils;
import com.lanroren.toyota.utils.SaveRoadsideAssistanceUtils;
import com.zalroria.rsa.models.CallRequestProvider;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.services.NotificationService;
import com.zalroria.rsa.utils.SharePreferencesHelper;

import gateway.GatewayStandIn;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Roadside help from the Home screen: the call-back number, the safe-location request with its
 * questions, call for service and emergency help, against the gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RoadsideHelpTest {

	/**
	 * A second vehicle's VIN, distinct from AppTestSupport.TOYOTA_VIN, so tests can tell which
	 * vehicle a case was sent for.
	 */
	private static final String COROLLA_VIN = "2T1BU4EE1CC812345";

	private GatewayStandIn mGateway;

	@Before
	public void setUp() throws Exception {
		mGateway = AppTestSupport.freshApp();
	}

	private static void tap(Activity activity, String text) {
		// Finds a view anywhere in the window by its visible text and clicks it, so options are
		// picked as a user sees them.
		find(activity.getWindow().getDecorView(), text).performClick();
	}

	private static SafetyActitity safety(String phone) throws Exception {
		ProfileInfoProvider profile = AppTestSupport.registeredProfile();
		// The phone is overwritten (null, empty or a number) before the screen is built, so the
		// screen reads the changed value.
		profile.saveProfileItemData(profile.getPersonInfo(), "Phone", phone);
		return Robolectric.buildActivity(SafetyActitity.class).setup().get();
	}

	/** Types the number into the latest phone dialog, presses the button, and returns the next dialog. */
	private static AlertDialog enter(String number, int button) {
		// This works on whatever dialog is latest, so the caller must have just opened the phone
		// dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(R.id.INPUT_PHONE_NUMBER)).setText(number);
		dialog.getButton(button).performClick();
		// Idling lets the button's handler, and any dialog it opens, run before the latest dialog
		// is read back.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String title(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(R.id.INPUT_PHONE_TITLE)).getText().toString();
	}

	private static void assertCalls(Activity activity, String number) {
		// getNextStartedActivity removes the intent it returns, so consecutive checks see
		// consecutive starts.
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://" + number, call.getDataString());
	}

	@Test
	public void withoutAPhoneTheDriverGivesOneAndTheRequestGoesOn() throws Exception {
		ProfileInfoProvider profile = AppTestSupport.registeredProfile();
		profile.saveProfileItemData(profile.getPersonInfo(), "Phone", "");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_rsa).performClick();
		SafetyActitity safety = next(home, SafetyActitity.class);
		safety.findViewById(R.id.ButtonIAmInSafeLocation).performClick();
		// With an empty stored phone, the safe-location button asks for a number before going on.
		assertEquals("Phone Number", title(ShadowAlertDialog.getLatestAlertDialog()));
		enter("(214)555-0199", DialogInterface.BUTTON_POSITIVE);
		// The number is stored as digits only: "(214)555-0199" is saved as "2145550199".
		assertTrue(SharePreferencesHelper.getDataString(safety, "profileInfo", "PersonInfo", "").contains("\"Phone\":\"2145550199\""));
		// Saving the number also broadcasts the sendtoccas action.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(sent -> "com.crosscountry.push.sendtoccas".equals(sent.getAction())));
		next(safety, DisableTypeActivity.class);
	}

	@Test
	public void anInvalidNumberIsAskedForAgainThenTheCallCentreIsCalled() throws Exception {
		SafetyActitity safety = safety(null);
		safety.findViewById(R.id.ButtonIAmInSafeLocation).performClick();
		// A number that is too short brings the dialog back with the invalid title, keeping the
		// text as typed.
		AlertDialog again = enter("21455", DialogInterface.BUTTON_POSITIVE);
		assertEquals("Invalid Phone Number", title(again));
		assertEquals("21455", ((TextView) again.findViewById(R.id.INPUT_PHONE_NUMBER)).getText().toString());
		enter("21455", DialogInterface.BUTTON_POSITIVE);
		// A second invalid entry gives up and calls the call centre without saving anything, so
		// the phone stays null.
		assertCalls(safety, "8005550100");
		assertNull(ProfileInfoProvider.getProfileInfoInstance(safety).getPersonInfo().getPhone());
	}

	@Test
	public void anEmptyNumberIsAskedForUntilSkippedExceptInAnEmergency() throws Exception {
		SafetyActitity safety = safety("");
		safety.findViewById(R.id.ButtonIAmInSafeLocation).performClick();
		enter("", DialogInterface.BUTTON_POSITIVE);
		enter("", DialogInterface.BUTTON_POSITIVE);
		// Two empty entries only ask again; the third shows the invalid title, and nothing has
		// been started yet.
		assertEquals("Invalid Phone Number", title(enter("", DialogInterface.BUTTON_POSITIVE)));
		assertNull(shadowOf(safety).getNextStartedActivity());
		// The negative button skips the number and calls the call centre.
		enter("", DialogInterface.BUTTON_NEGATIVE);
		assertCalls(safety, "8005550100");

		safety.findViewById(R.id.ButtonINeedEmergencyHelp).performClick();
		// In an emergency, the second empty entry already leads to the call.
		enter("", DialogInterface.BUTTON_POSITIVE);
		enter("", DialogInterface.BUTTON_POSITIVE);
		assertCalls(safety, "8005550100");
	}

	@Test
	public void aRequestFromASafeLocationEndsInTheCallToRoadside() throws Exception {
		ProfileInfoProvider profile = AppTestSupport.registeredProfile();
		// The empty nickname means the row is found by its year, make and model text.
		profile.addVehicle(AppTestSupport.vehicle(COROLLA_VIN, "", "Corolla", 2012));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_rsa).performClick();
		SafetyActitity safety = next(home, SafetyActitity.class);
		safety.findViewById(R.id.ButtonIAmInSafeLocation).performClick();
		SelectVehicleActivity select = next(safety, SelectVehicleActivity.class);
		ListView list = (ListView) select.findViewById(R.id.select_vehicle_list);
		View row = find(list, "2012 Toyota Corolla");
		// performItemClick needs both the row and its list position, and both are taken from the
		// list itself.
		list.performItemClick(row, list.getPositionForView(row), 0);
		DisableTypeActivity types = next(select, DisableTypeActivity.class);
		tap(types, "Flat Tire");
		DisableReasonActivity reason = next(types, DisableReasonActivity.class);
		tap(reason, "ONE");
		tap(reason, "YES");
		VehicleLocationActivity location = next(reason, VehicleLocationActivity.class);
		// HOME picks the location already stored in the profile.
		tap(location, "HOME");
		RoadAssistanceActivity road = next(location, RoadAssistanceActivity.class);
		assertEquals("2200 Ross Ave\nDallas, TX 75201", ((TextView) road.findViewById(R.id.TextViewVehicleLocationShow)).getText().toString());
		((TextView) road.findViewById(R.id.EditTextODOMETER)).setText("48213");
		road.findViewById(R.id.callServiceBtn).performClick();
		Intent call = AppTestSupport.nextStarted(road);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dial string is the call-centre number followed by comma-separated fields, ending
		// with the profile's phone digits.
		assertEquals("tel://8005550100,7,2,2145550123", call.getDataString());
		// The first four content-provider operations write the contact, whose text must hold its
		// name and the same dial string.
		String contact = shadowOf(road.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).subList(0, 4).toString();
		assertTrue(contact.contains("data1=Roadside Assistance") && contact.contains("data1=8005550100,7,2,2145550123"));
		// The gateway keeps the saved case under the request's UUID held in RSAUtils.Uuid.
		JSONObject saved = mGateway.savedCase(RSAUtils.Uuid);
		assertEquals("FLAT_TIRE", saved.getJSONObject("CallReason").getString("CallReasonName"));
		JSONArray answers = saved.getJSONObject("CallReason").getJSONArray("CallReasonQuestionAnswers");
		// All ten answers are sent, and the third one carries the chosen option's text.
		assertEquals(10, answers.length());
		assertEquals("Tire change", answers.getJSONObject(2).getString("Answer"));
		assertEquals(COROLLA_VIN, saved.getJSONObject("Vehicle").getString("Vin"));
		assertEquals("48213", saved.getJSONObject("Vehicle").getString("Mileage"));
		assertEquals("2200 Ross Ave", saved.getJSONObject("DisablementLocation").getJSONObject("Address").getString("StreetAddress1"));
		// The history preferences map the request's UUID to the VIN, and request_pull_num is now
		// 1.
		assertEquals(COROLLA_VIN, SharePreferencesHelper.getDataString(road, "histroyProfile", RSAUtils.Uuid, ""));
		assertEquals(1, SharePreferencesHelper.getDataInt(road, "notification_service", "request_pull_num", 0));
		assertEquals(NotificationService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	/** The question's option button with that title. */
	private static TextView option(Activity reason, String question, String title) {
		// The search goes from the question's label up to its parent and then finds the option, so
		// a same-titled button of another question is never picked.
		return (TextView) find((View) find(reason.getWindow().getDecorView(), question).getParent(), title);
	}

	@Test
	public void changingAnAnswerDropsTheLaterOnesAndATypeWithoutQuestionsGoesStraightOn() throws Exception {
		AppTestSupport.registeredProfile();
		DisableTypeActivity types = Robolectric.buildActivity(DisableTypeActivity.class).setup().get();
		tap(types, "Accident");
		DisableReasonActivity reason = next(types, DisableReasonActivity.class);
		option(reason, "Is anyone injured?", "NO").performClick();
		option(reason, "Can the vehicle be driven safely?", "NO").performClick();
		View towed = find(reason.getWindow().getDecorView(), "Where should the vehicle be towed?");
		option(reason, "Is anyone injured?", "YES").performClick();
		// Changing an earlier answer hides the questions that follow it.
		assertFalse(towed.isShown());
		// The colour is compared as an ARGB int against the fixed value the test expects for this
		// option.
		assertEquals(0xFFBCBFC4, option(reason, "Is anyone injured?", "NO").getCurrentTextColor());
		// back on the branch, its question shows no answer, as none is kept
		option(reason, "Is anyone injured?", "NO").performClick();
		assertEquals(0xFF021C3C, option(reason, "Can the vehicle be driven safely?", "NO").getCurrentTextColor());
		// The request travels to the next screen as a JSON string extra, with the answers under
		// Body.CallReason.
		JSONObject request = new JSONObject(next(reason, VehicleLocationActivity.class).getIntent().getStringExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON"));
		JSONArray answers = request.getJSONObject("Body").getJSONObject("CallReason").getJSONArray("CallReasonQuestionAnswers");
		assertEquals("Yes", answers.getJSONObject(0).getString("Answer"));
		// The question that was dropped and shown again goes out with a null answer.
		assertTrue(answers.getJSONObject(1).isNull("Answer"));

		tap(types, "Out of Fuel");
		Intent intent = AppTestSupport.nextStarted(types);
		// The screen is built directly from the started intent, so the test can see it finish
		// during setup.
		DisableReasonActivity none = Robolectric.buildActivity(DisableReasonActivity.class, intent).setup().get();
		assertTrue(none.isFinishing());
		// With no questions to ask, the reason screen forwards the request straight on.
		request = new JSONObject(AppTestSupport.nextStarted(none).getStringExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON"));
		assertEquals("OUT_OF_FUEL", request.getJSONObject("Body").getJSONObject("CallReason").getString("CallReasonName"));
	}

	@Test
	public void withoutAPhoneTheCallIsPlainAndAFailedSaveStillCalls() throws Exception {
		ProfileInfoProvider profile = AppTestSupport.registeredProfile();
		profile.saveProfileItemData(profile.getPersonInfo(), "Phone", null);
		String place = "{\"Address\":{\"StreetAddress1\":\"2200 Ross Ave\",\"City\":\"Dallas\",\"State\":\"TX\",\"Zip\":\"75201\"}}";
		Intent intent = new Intent(AppTestSupport.context(), RoadAssistanceActivity.class).putExtra("LOCATION", place)
				.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON", SaveRoadsideAssistanceUtils.generate(AppTestSupport.context(), null, null, "no").toJSON().toString());
		RoadAssistanceActivity road = Robolectric.buildActivity(RoadAssistanceActivity.class, intent).setup().get();
		road.findViewById(R.id.callServiceBtn).performClick();
		// With no phone, the dial string is the call-centre number alone.
		assertEquals("tel://8005550100", AppTestSupport.nextStarted(road).getDataString());

		// The static is cleared before the stop, so the next test does not reuse the stopped
		// gateway.
		AppTestSupport.setStatic(AppTestSupport.class, "sGateway", null);	// the next test starts another
		mGateway.stop();
		road.findViewById(R.id.callServiceBtn).performClick();
		// A failed save shows the error dialog and starts no call until the positive button is
		// pressed.
		AlertDialog failed = AppTestSupport.awaitDialog(R.string.response_error);
		assertNull(shadowOf(road).getNextStartedActivity());
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertCalls(road, "8005550100");
	}

	@Test
	public void callForServiceTappedAgainWhileItsSaveIsPendingSendsNothingMore() throws Exception {
		AppTestSupport.registeredProfile();
		String place = "{\"Address\":{\"StreetAddress1\":\"2200 Ross Ave\",\"City\":\"Dallas\",\"State\":\"TX\",\"Zip\":\"75201\"}}";
		Intent intent = new Intent(AppTestSupport.context(), RoadAssistanceActivity.class).putExtra("LOCATION", place)
				.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON", SaveRoadsideAssistanceUtils.generate(AppTestSupport.context(), null, null, "no").toJSON().toString());
		RoadAssistanceActivity road = Robolectric.buildActivity(RoadAssistanceActivity.class, intent).setup().get();
		road.findViewById(R.id.Linearlayout_roadside).performClick();	// hides the keyboard
		road.findViewById(R.id.callServiceBtn).performClick();
		// The UUID is read after the first tap; a second tap while that save is pending must not
		// replace it.
		String first = RSAUtils.Uuid;
		road.findViewById(R.id.callServiceBtn).performClick();
		assertEquals(first, RSAUtils.Uuid);
		// This consumes the call started once the first save completed.
		AppTestSupport.nextStarted(road);
		road.findViewById(R.id.callServiceBtn).performClick();
		// After the call, a new tap begins a new request with a new UUID.
		assertFalse(first.equals(RSAUtils.Uuid));
		AppTestSupport.nextStarted(road);
	}

	@Test
	public void emergencyHelpIsSavedAsSoonAsTheLocationIsChosenThenCalled() throws Exception {
		AppTestSupport.registeredProfile();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_rsa).performClick();
		SafetyActitity safety = next(home, SafetyActitity.class);
		safety.findViewById(R.id.ButtonINeedEmergencyHelp).performClick();
		VehicleLocationActivity location = next(safety, VehicleLocationActivity.class);
		tap(location, "HOME");
		// In an emergency the call starts as soon as the location is chosen, with no question
		// screens in between.
		Intent call = AppTestSupport.nextStarted(location);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Same form as the safe-location dial string, except for the third field.
		assertEquals("tel://8005550100,7,1,2145550123", call.getDataString());
		JSONObject saved = mGateway.savedCase(RSAUtils.Uuid);
		assertEquals("yes", saved.getJSONObject("Case").getString("Send911EmergencyHelp"));
		assertEquals("Intrado", saved.getJSONObject("Case").getString("CallFlowType"));
		assertEquals("2200 Ross Ave", saved.getJSONObject("DisablementLocation").getJSONObject("Address").getString("StreetAddress1"));
		// The history is a preferences file named by CallRequestProvider.DB_NAME, holding one JSON
		// string per request.
		Map<String, ?> history = SharePreferencesHelper.getDataMap(location, CallRequestProvider.DB_NAME);
		assertEquals(1, history.size());
		JSONObject record = new JSONObject((String) history.values().iterator().next());
		assertEquals(AppTestSupport.TOYOTA_VIN, record.getString("Vin"));
		assertEquals("Emergency Call", record.getJSONObject("Service").getString("ServiceName"));
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void emergencyHelpForTheChosenVehicleAtANewAddress() throws Exception {
		ProfileInfoProvider profile = AppTestSupport.registeredProfile();
		profile.addVehicle(AppTestSupport.vehicle(COROLLA_VIN, "Spare", "Corolla", 2012));
		SafetyActitity safety = Robolectric.buildActivity(SafetyActitity.class).setup().get();
		safety.findViewById(R.id.ButtonINeedEmergencyHelp).performClick();
		SelectVehicleActivity select = next(safety, SelectVehicleActivity.class);
		ListView list = (ListView) select.findViewById(R.id.select_vehicle_list);
		View row = find(list, "Spare");
		list.performItemClick(row, list.getPositionForView(row), 0);
		VehicleLocationActivity location = next(select, VehicleLocationActivity.class);
		location.findViewById(R.id.ButtonEnterNewAddress).performClick();
		NewAddressActivity address = next(location, NewAddressActivity.class);
		View nextButton = address.findViewById(R.id.NextButton);
		// Next is enabled before anything is typed, so the fields are validated only when it is
		// tapped.
		assertTrue(nextButton.isEnabled());
		type(address, "Street", "3000 oak lawn ave");
		type(address, "City", "dallas");
		// A four-digit zip must raise the zip error dialog, which is dismissed before the zip is
		// corrected.
		type(address, "Zip", "7521");
		nextButton.performClick();
		AppTestSupport.awaitDialog(R.string.zip_error).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		type(address, "Zip", "75219");
		nextButton.performClick();
		assertEquals("tel://8005550100,7,1,2145550123", AppTestSupport.nextStarted(address).getDataString());
		JSONObject saved = mGateway.savedCase(RSAUtils.Uuid);
		assertEquals(COROLLA_VIN, saved.getJSONObject("Vehicle").getString("Vin"));
		// The street is sent title-cased, although it was typed in lower case.
		assertEquals("3000 Oak Lawn Ave", saved.getJSONObject("DisablementLocation").getJSONObject("Address").getString("StreetAddress1"));
		assertEquals(1, SharePreferencesHelper.getDataMap(address, CallRequestProvider.DB_NAME).size());
	}
}
