/*
 * Robolectric tests of the dealer locator, its list and a dealer's details. Positions come from
 * fixes simulated through the shadow LocationManager, and searches from the search field's editor
 * action. Results show up as a PinItemOverlay on the MapView, which the tests poll for because the
 * lookup completes asynchronously. Screens opened from one another are built from intents copied
 * through a Parcel. The error cases check dialogs for disabled providers, a missing fix, no
 * network, no dealers, a transport failure and a reply without a header. Tests that stop the
 * gateway also clear AppTestSupport.sGateway, so that the next test starts its own.
 */
package com.lanroren.toyota.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.lanroren.toyota.AppTestSupport;
import com.lanroren.toyota.R;
import com.lanroren.toyota.models.Dealer;
import com.lanroren.toyota.models.PinItemOverlay;
import com.lanroren.toyota.utils.RSAUtils;
import com.sun.net.httpserver.HttpServer;

import gateway.GatewayStandIn;

import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The dealer locator: dealers near me, the search by city and state or zip, the list and a
 * dealer's details.
 */
@RunWith(RobolectricTestRunner.class)
public class RetailerLocatorActivityTest {

	/**
	 * freshApp returns this gateway; tests stop it to force transport errors.
	 */
	private GatewayStandIn mGateway;

	@Before
	public void setUp() throws Exception {
		mGateway = AppTestSupport.freshApp();
	}

	private static LocationManager locations() {
		return (LocationManager) AppTestSupport.context().getSystemService(Context.LOCATION_SERVICE);
	}

	private static void fix(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		// Both the wall-clock and elapsed-realtime stamps come from the current clocks, so each
		// simulated fix is current when it is delivered.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locations()).simulateLocation(location);
		// Idling delivers the fix to listeners on the main looper before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static RetailerLocatorActivity open() {
		// windowFocusChanged(true) after setup gives the activity window focus, as a visible
		// screen would have.
		return Robolectric.buildActivity(RetailerLocatorActivity.class).setup().windowFocusChanged(true).get();
	}

	private static PinItemOverlay pins(RetailerLocatorActivity map) {
		// Returns the first PinItemOverlay, or null while nothing has been pinned; other overlay
		// types are skipped.
		for (Overlay overlay : ((MapView) map.findViewById(R.id.mapView)).getOverlays()) {
			if (overlay instanceof PinItemOverlay) {
				return (PinItemOverlay) overlay;
			}
		}
		return null;
	}

	private static PinItemOverlay awaitPins(RetailerLocatorActivity map) throws Exception {
		// This returns at once if an overlay is already present, so it waits only for the first
		// set of pins to appear.
		AppTestSupport.await(() -> pins(map) != null);
		return pins(map);
	}

	/** Types the text and presses the keyboard's search key, which the field also gets as Enter. */
	private static void search(RetailerLocatorActivity map, String text) {
		// Dialogs from earlier steps are cleared, so awaitDialog can only find one that this
		// search raised.
		ShadowAlertDialog.reset();
		EditText input = map.findViewById(R.id.searchinput);
		// The field gets focus first, so the text and the editor action reach it as they would
		// from a user.
		input.requestFocus();
		input.setText(text);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity activity, int id) {
		// This reset serves the same purpose as in search: only dialogs raised by this click stay
		// visible.
		ShadowAlertDialog.reset();
		activity.findViewById(id).performClick();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The intent the activity started, through a parcel as between screens on a device. */
	private static Intent started(Activity activity, Class<?> screen) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The target class is checked before copying, so a wrong screen fails here rather than
		// later.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		Parcel parcel = Parcel.obtain();
		// After the parcel round trip, extras such as the Serializable dealer come back as new
		// objects, so the receiving screen cannot share state with the sender.
		intent.writeToParcel(parcel, 0);
		// The parcel is rewound so that createFromParcel reads from the start of what was just
		// written.
		parcel.setDataPosition(0);
		return Intent.CREATOR.createFromParcel(parcel);
	}

	@Test
	public void dealersNearMeArePinnedAndAPinOpensItsDealer() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Home is set up before the fix, so it is listening when the fix arrives; the locator is
		// then opened from Home's menu item.
		fix(32.79, -96.80);
		shadowOf(home).clickMenuItem(R.id.menu_retailers);
		RetailerLocatorActivity map = Robolectric.buildActivity(RetailerLocatorActivity.class, started(home, RetailerLocatorActivity.class))
				.setup().get();
		PinItemOverlay pins = awaitPins(map);
		MapView mapView = map.findViewById(R.id.mapView);
		// This fix lies near exactly two of the gateway's dealers.
		assertEquals(2, pins.size());
		// the closest zoom that shows the Dallas and the Plano dealer
		assertEquals(11, mapView.getZoomLevel());
		Dealer dealer = map.dealerlist.get(0);
		// The tap point is the first dealer's coordinates converted with toIntE6 to the integer
		// microdegrees that GeoPoint takes, which selects that dealer's pin.
		pins.onTap(new GeoPoint(RSAUtils.toIntE6(dealer.getGeographicCoordinates().getLatitude()),
				RSAUtils.toIntE6(dealer.getGeographicCoordinates().getLongitude())), mapView);
		View pop = map.getPopView();
		assertEquals(View.VISIBLE, pop.getVisibility());
		assertEquals("Trinity Toyota", text(pop, R.id.addresstitle));
		assertEquals("2800 Commerce St", text(pop, R.id.addresscity));
		assertEquals("Dallas, TX 75226", text(pop, R.id.addressprovince));
		// Tapping the popup opens the details screen with the dealer as a Serializable extra.
		pop.performClick();
		Intent details = started(map, RetailerLocatorListItemActivity.class);
		assertEquals("Trinity Toyota", ((Dealer) details.getSerializableExtra("dealer")).getName());
	}

	@Test
	public void theMapFollowsNewFixesAfterHomeHadItsFirst() throws Exception {
		Robolectric.buildActivity(HomeActivity.class).setup();
		fix(32.79, -96.80);
		RetailerLocatorActivity map = open();
		awaitPins(map);
		fix(33.84, -118.35);
		// fixes less than the manager's 10 ms apart are not delivered
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The current-location button must use this last fix, far from the first, so the closest
		// dealer in the new result differs.
		fix(41.90, -87.63);
		click(map, R.id.currentlocbtn);
		awaitPins(map);
		assertEquals("Lakeshore Toyota", map.dealerlist.get(0).getName());
	}

	@Test
	public void theCurrentLocationButtonSaysWhatIsMissing() throws Exception {
		// With both providers off, the button must report that GPS is off.
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		RetailerLocatorActivity map = open();
		click(map, R.id.currentlocbtn);
		AppTestSupport.awaitDialog(R.string.gpsoff);
		// With GPS on but no fix yet, the failed-location dialog shows instead.
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		click(map, R.id.currentlocbtn);
		AppTestSupport.awaitDialog(R.string.failedlocation);
		// a fix while offline: the screen registers for fixes again when it opens anew
		map = open();
		fix(32.79, -96.80);
		// With a fix but no network, the offline dialog shows and no pins are added.
		AppTestSupport.online(false);
		click(map, R.id.currentlocbtn);
		AppTestSupport.awaitDialog(R.string.network_offline);
		assertNull(pins(map));
	}

	@Test
	public void noDealersAroundOrATransportErrorAreSaid() throws Exception {
		RetailerLocatorActivity map = open();
		// The gateway has no dealer near this point, which must give the no-dealer dialog.
		fix(45.0, -100.0);
		click(map, R.id.currentlocbtn);
		AppTestSupport.awaitDialog(R.string.no_dealer);
		click(map, R.id.mapview_list);
		Activity list = Robolectric.buildActivity(RetailerLocatorListActivity.class, started(map, RetailerLocatorListActivity.class))
				.setup().get();
		// With no dealers, the list screen does not show the list view at all.
		assertNull(list.findViewById(R.id.retailer_locator_list));
		// Stopping the gateway makes the next lookup fail at the transport level.
		mGateway.stop();
		try {
			click(map, R.id.currentlocbtn);
			AppTestSupport.awaitDialog(R.string.map_error);
		} finally {
			// the next test starts a new stand-in on the same port
			AppTestSupport.setStatic(AppTestSupport.class, "sGateway", null);
		}
	}

	@Test
	public void aReplyWithoutAHeaderIsAnError() throws Exception {
		RetailerLocatorActivity map = open();
		// The port is kept so that a bare server can take over the address the app calls.
		int port = mGateway.port();
		mGateway.stop();
		AppTestSupport.setStatic(AppTestSupport.class, "sGateway", null);	// the next test starts another
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		gateway.createContext("/", exchange -> {
			// A 200 reply that has a Body but no header must still be reported as a map error.
			byte[] reply = "{\"Body\":{}}".getBytes();
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		gateway.start();
		try {
			search(map, "Plano, TX");
			AppTestSupport.awaitDialog(R.string.map_error);
		} finally {
			// stop(0) closes the server at once without waiting for open exchanges.
			gateway.stop(0);
		}
	}

	@Test
	public void aCityAndStateOrAZipFindsTheDealersThere() throws Exception {
		RetailerLocatorActivity map = open();
		// "City, ST" is one accepted search form, and a five-digit zip is the other.
		search(map, "Plano, TX");
		awaitPins(map);
		assertEquals("Prairie Honda", map.dealerlist.get(0).getName());
		search(map, "90505");
		awaitPins(map);
		assertEquals("Harbor Toyota", map.dealerlist.get(0).getName());
	}

	@Test
	public void aSearchThatNamesNoPlaceIsRefused() throws Exception {
		RetailerLocatorActivity map = open();
		// Each entry must raise the invalid-search dialog, and the dialog is dismissed before the
		// next entry is tried.
		for (String entry : new String[] { "Plano", ", TX", "Plano, TX, US", "St. Louis, MO", "Springfield, MO" }) {
			search(map, entry);
			AlertDialog dialog = AppTestSupport.awaitDialog(R.string.invalid_search);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A well-formed search made while offline gets the offline dialog instead.
		AppTestSupport.online(false);
		search(map, "Plano, TX");
		AppTestSupport.awaitDialog(R.string.network_offline);
		assertNull(pins(map));
	}

	@Test
	public void theListOpensADealerToCallOrDriveTo() throws Exception {
		RetailerLocatorActivity map = open();
		fix(32.79, -96.80);
		click(map, R.id.currentlocbtn);
		awaitPins(map);
		click(map, R.id.mapview_list);
		RetailerLocatorListActivity list = Robolectric.buildActivity(RetailerLocatorListActivity.class,
				started(map, RetailerLocatorListActivity.class)).setup().get();
		ListView rows = list.findViewById(R.id.retailer_locator_list);
		// populateItems lays out the ListView so that getChildAt returns real rows.
		shadowOf(rows).populateItems();
		assertEquals(2, rows.getCount());
		View row = rows.getChildAt(0);
		assertEquals("Trinity Toyota", text(row, R.id.listName));
		assertEquals("2800 Commerce St", text(row, R.id.listAddress));
		assertEquals("Dallas, TX 75226", text(row, R.id.listCity));
		assertEquals("1.3 mi", text(row, R.id.listDistance));
		shadowOf(rows).performItemClick(0);
		Activity details = Robolectric.buildActivity(RetailerLocatorListItemActivity.class,
				started(list, RetailerLocatorListItemActivity.class)).setup().get();
		View screen = details.findViewById(android.R.id.content);
		assertEquals("Trinity Toyota", text(screen, R.id.details_name));
		assertEquals("2800 Commerce St", text(screen, R.id.details_address));
		assertEquals("Dallas, TX 75226", text(screen, R.id.details_city));
		assertEquals("1.3 mi", text(screen, R.id.details_distance));
		click(details, R.id.details_call_button);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling the confirmation must start nothing.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(details).getNextStartedActivity());
		click(details, R.id.details_call_button);
		// Only the positive button of a fresh confirmation starts the call.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://214-555-0101", call.getDataString());
		click(details, R.id.details_button);
		Intent directions = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// The navigation query is the dealer's latitude and longitude, joined by a comma.
		assertEquals("google.navigation:q=32.783,-96.78", directions.getDataString());
	}
}
