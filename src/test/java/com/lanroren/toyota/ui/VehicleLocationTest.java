/*
 * Drives VehicleLocationActivity and the screens it starts under Robolectric, checking how a
 * roadside request's vehicle location is chosen and shown. Each test builds the activity from a
 * generated out-of-fuel request and feeds it GPS fixes through the shadowed LocationManager. It
 * then follows the started activities to RoadAssistanceActivity, NewAddressActivity or
 * ShowToMapActivity and asserts the address text shown there. Failure paths (providers off, no
 * fix, no address, gateway offline) are reached by toggling providers and AppTestSupport.online
 * and answering the dialogs that appear. setUp runs first, giving a fresh app with a registered
 * profile and the LocationManager that fixes are pushed into.
 */
package com.lanroren.toyota.ui;

import static com.lanroren.toyota.AppTestSupport.click;
import static com.lanroren.toyota.AppTestSupport.find;
import static com.lanroren.toyota.AppTestSupport.next;
import static com.lanroren.toyota.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;

import com.lanroren.toyota.AppTestSupport;
import com.lanroren.toyota.R;
import com.lanroren.toyota.utils.RSAUtils;
import com.lanroren.toyota.utils.SaveRoadsideAssistanceUtils;

import gateway.GatewayStandIn;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Timer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Where the vehicle is (a saved address, the current location, a new address) and showing it on
 * the map, against the gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleLocationTest {

	/**
	 * Gateway returned by freshApp; only the emergency test reads it back, to inspect the case the
	 * activity saved.
	 */
	private GatewayStandIn mGateway;
	/**
	 * Taken from the app context, so the provider switches and simulated fixes made through its
	 * shadow are what the activity sees.
	 */
	private LocationManager mLocations;

	@Before
	public void setUp() throws Exception {
		// The app is reset before the profile is registered, so the profile the activities read
		// belongs to this fresh app.
		mGateway = AppTestSupport.freshApp();
		AppTestSupport.registeredProfile();
		mLocations = (LocationManager) AppTestSupport.context().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Builds the activity as a roadside flow starts it: an OUT_OF_FUEL request, serialised to
	 * JSON, travels in the SAVE_ROADSIDE_CALL_REQUEST_JSON extra. send911 is "yes" or "no", and
	 * "yes" sends a fix straight to saving the case and dialling.
	 */
	private VehicleLocationActivity vehicleLocation(String send911) {
		String request = SaveRoadsideAssistanceUtils.generate(AppTestSupport.context(), "OUT_OF_FUEL", null, send911).toJSON().toString();
		Intent intent = new Intent(AppTestSupport.context(), VehicleLocationActivity.class).putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON", request);
		// setup() runs create, start, resume and visible, so the buttons are laid out and
		// clickable when this returns.
		return Robolectric.buildActivity(VehicleLocationActivity.class, intent).setup().get();
	}

	/**
	 * Pushes one GPS fix through the shadow; tests call it only after clicking the
	 * current-location button, once the activity has asked for location updates.
	 */
	private void fix(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		shadowOf(mLocations).simulateLocation(location);
	}

	/**
	 * Reads a private field by reflection; getDeclaredField searches only the runtime class
	 * itself, so an inherited field would throw NoSuchFieldException.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * The location text of a road assistance screen, e.g. "2200 Ross Ave\nDallas, TX 75201" for
	 * the Dallas fix.
	 */
	private static String shown(Activity road) {
		return ((TextView) road.findViewById(R.id.TextViewVehicleLocationShow)).getText().toString();
	}

	/**
	 * A fix at 32.79, -96.80 becomes the address the gateway returns for it, and the raw
	 * coordinates reach the next screen in the LOCATION extra's Coordinates object.
	 */
	@Test
	public void theCurrentLocationIsReverseGeocodedToItsAddress() throws Exception {
		shadowOf(mLocations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		VehicleLocationActivity location = vehicleLocation("no");
		// With this profile the WORK choice has no click listener, so it cannot be picked.
		assertFalse(find(location.getWindow().getDecorView(), "WORK").hasOnClickListeners());
		location.findViewById(R.id.ButtonUseMyCurrentLocation).performClick();
		fix(32.79, -96.80);
		RoadAssistanceActivity road = next(location, RoadAssistanceActivity.class);
		assertEquals("2200 Ross Ave\nDallas, TX 75201", shown(road));
		JSONObject coordinates = new JSONObject(road.getIntent().getStringExtra("LOCATION")).getJSONObject("Coordinates");
		// The 1e-9 delta allows only for double rounding; the latitude must pass through
		// unchanged.
		assertEquals(32.79, coordinates.getDouble("Latitude"), 1e-9);
	}

	/**
	 * With both providers off, the button offers the location settings. With the network provider
	 * on but no fix arriving, the no-fix path offers to enter an address instead.
	 */
	@Test
	public void withoutLocationServicesOrAFixItSaysSo() throws Exception {
		shadowOf(mLocations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(mLocations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		VehicleLocationActivity location = vehicleLocation("no");
		location.findViewById(R.id.ButtonUseMyCurrentLocation).performClick();
		// The positive button of the openGPS dialog must start the system location settings
		// screen.
		click(AppTestSupport.awaitDialog(R.string.openGPS), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(location).getNextStartedActivity().getAction());

		// Turning on only NETWORK_PROVIDER is enough for the search to start, since mTimer is set
		// afterwards.
		shadowOf(mLocations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		location.findViewById(R.id.ButtonUseMyCurrentLocation).performClick();
		((Timer) field(location, "mTimer")).cancel();	// stands for its 45 s wait, which finds no fix
		((Handler) field(location, "mHandler")).sendEmptyMessage(0);
		// The gpsError dialog's neutral button leads to NewAddressActivity.
		click(AppTestSupport.awaitDialog(R.string.gpsError), DialogInterface.BUTTON_NEUTRAL);
		next(location, NewAddressActivity.class);
	}

	/**
	 * A fix at 39.0, -100.0 yields no address and the no_address dialog. Offline, the offline
	 * dialog's Retry reuses the fix already taken, so no new location request is made.
	 */
	@Test
	public void offlineOrFarFromAnyAddressTheFixGetsItsDialog() throws Exception {
		shadowOf(mLocations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		VehicleLocationActivity location = vehicleLocation("no");
		location.findViewById(R.id.ButtonUseMyCurrentLocation).performClick();
		fix(39.0, -100.0);
		click(AppTestSupport.awaitDialog(R.string.no_address), DialogInterface.BUTTON_NEGATIVE);

		// Going offline before the second fix makes the address lookup fail, not the location
		// search.
		AppTestSupport.online(false);
		location.findViewById(R.id.ButtonUseMyCurrentLocation).performClick();
		fix(32.79, -96.80);
		AlertDialog offline = AppTestSupport.awaitDialog(R.string.network_offline);
		assertEquals("Retry", offline.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Back online before pressing Retry, so the retried lookup can reach the gateway.
		AppTestSupport.online(true);
		click(offline, DialogInterface.BUTTON_POSITIVE);
		assertEquals("2200 Ross Ave\nDallas, TX 75201", shown(next(location, RoadAssistanceActivity.class)));
		assertTrue(shadowOf(mLocations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());	// Retry started no new search
	}

	/**
	 * Posts message code 255 with a RVRS_GEOCD reply whose Body is empty straight to the handler.
	 * The activity must show no_address and start no activity.
	 */
	@Test
	public void aReverseGeocodeReplyWithoutAnAddressSaysSo() throws Exception {
		VehicleLocationActivity location = vehicleLocation("no");
		((Handler) field(location, "mHandler")).obtainMessage(255, new JSONObject("{\"Header\":{\"ResponseType\":\"RVRS_GEOCD\"},\"Body\":{}}")).sendToTarget();
		AppTestSupport.awaitDialog(R.string.no_address);
		assertNull(shadowOf(location).getNextStartedActivity());
	}

	/**
	 * Next stays disabled until Street, City and State are filled, and a three-digit zip is
	 * refused with zip_error. On success the words are capitalised, e.g. "5800 legacy dr" shows as
	 * "5800 Legacy Dr".
	 */
	@Test
	public void aNewAddressNeedsStreetCityStateAndAValidZip() throws Exception {
		VehicleLocationActivity location = vehicleLocation("no");
		location.findViewById(R.id.ButtonEnterNewAddress).performClick();
		NewAddressActivity address = next(location, NewAddressActivity.class);
		View nextButton = address.findViewById(R.id.NextButton);
		type(address, "Street", "5800 legacy dr");
		type(address, "City", "plano");
		assertFalse(nextButton.isEnabled());
		// State is chosen in StateListActivity started for a result, so the test builds that
		// activity from the captured intent, clicks TX and hands its result back by hand.
		address.getWindow().getDecorView().findViewWithTag("State").performClick();
		Intent pick = shadowOf(address).getNextStartedActivityForResult().intent;
		StateListActivity states = Robolectric.buildActivity(StateListActivity.class, pick).setup().get();
		ListView list = (ListView) states.findViewById(R.id.List);
		// TX's position is looked up in the resource array, so the test does not depend on the
		// list order.
		int tx = Arrays.asList(states.getResources().getStringArray(R.array.state_elements)).indexOf("TX");
		list.performItemClick(list.getAdapter().getView(tx, null, list), tx, tx);
		shadowOf(address).receiveResult(pick, shadowOf(states).getResultCode(), shadowOf(states).getResultIntent());
		// Next is enabled once State is set, before any zip is typed; the zip is checked only on
		// click.
		assertTrue(nextButton.isEnabled());
		type(address, "Zip", "750");
		nextButton.performClick();
		click(AppTestSupport.awaitDialog(R.string.zip_error), DialogInterface.BUTTON_POSITIVE);
		type(address, "Zip", "75024");
		nextButton.performClick();
		assertEquals("5800 Legacy Dr\nPlano, TX 75024", shown(next(address, RoadAssistanceActivity.class)));
	}

	/**
	 * Show on map pins the address as a single overlay centred on it. The second, offline pass
	 * still opens the map at once, so the first lookup's result is reused.
	 */
	@Test
	public void showOnMapGeocodesTheAddressOnceAndPinsIt() throws Exception {
		VehicleLocationActivity location = vehicleLocation("no");
		find(location.getWindow().getDecorView(), "HOME").performClick();
		RoadAssistanceActivity road = next(location, RoadAssistanceActivity.class);
		road.findViewById(R.id.showMapBtn).performClick();
		ShowToMapActivity map = next(road, ShowToMapActivity.class);
		MapView mapView = (MapView) map.findViewById(R.id.mapView);
		assertEquals(1, mapView.getOverlays().size());
		// 32.789 degrees in microdegrees: 32.789 × 1,000,000 = 32789000.
		assertEquals(32789000, mapView.getMapCenter().getLatitudeE6());
		// The pin's label keeps a space before the line break, unlike the address text on the road
		// screen.
		assertTrue(find(mapView, "2200 Ross Ave \nDallas, TX 75201") != null);

		AppTestSupport.online(false);
		find(location.getWindow().getDecorView(), "HOME").performClick();
		road = next(location, RoadAssistanceActivity.class);
		road.findViewById(R.id.showMapBtn).performClick();
		assertEquals(ShowToMapActivity.class.getName(), shadowOf(road).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * For an address not geocoded before, Show on map asks to retry while offline. After Retry
	 * online, an address the gateway cannot place gives invalid_address_text and opens no map.
	 */
	@Test
	public void offlineShowOnMapAsksToRetryAndAnAddressTheGatewayCannotPlaceIsInvalid() throws Exception {
		String place = "{\"Address\":{\"StreetAddress1\":\"1 Elm St\",\"City\":\"Springfield\",\"State\":\"IL\",\"Zip\":\"62701\"}}";
		// The LOCATION extra holds only an Address with no Coordinates, unlike the one built from
		// a fix.
		Intent intent = new Intent(AppTestSupport.context(), RoadAssistanceActivity.class).putExtra("LOCATION", place)
				.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON", SaveRoadsideAssistanceUtils.generate(AppTestSupport.context(), null, null, "no").toJSON().toString());
		RoadAssistanceActivity road = Robolectric.buildActivity(RoadAssistanceActivity.class, intent).setup().get();
		AppTestSupport.online(false);
		road.findViewById(R.id.showMapBtn).performClick();
		AlertDialog offline = AppTestSupport.awaitDialog(R.string.network_offline);
		assertEquals("Retry", offline.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		AppTestSupport.online(true);
		click(offline, DialogInterface.BUTTON_POSITIVE);
		AppTestSupport.awaitDialog(R.string.invalid_address_text);
		assertNull(shadowOf(road).getNextStartedActivity());
	}

	/**
	 * With send911 "yes", a fix both saves the case to the gateway and starts the call, with no
	 * screen in between.
	 */
	@Test
	public void inAnEmergencyTheCurrentLocationIsSavedAtOnceAndCalled() throws Exception {
		shadowOf(mLocations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		VehicleLocationActivity location = vehicleLocation("yes");
		location.findViewById(R.id.ButtonUseMyCurrentLocation).performClick();
		fix(32.79, -96.80);
		Intent call = AppTestSupport.nextStarted(location);
		assertEquals("tel://8005550100,7,1,2145550123", call.getDataString());
		// The saved case is looked up by RSAUtils.Uuid; its DisablementLocation holds both the
		// looked-up street and the raw fix latitude.
		JSONObject where = mGateway.savedCase(RSAUtils.Uuid).getJSONObject("DisablementLocation");
		assertEquals("2200 Ross Ave", where.getJSONObject("Address").getString("StreetAddress1"));
		assertEquals(32.79, where.getJSONObject("GeographicCoordinates").getDouble("Latitude"), 1e-9);
	}
}
