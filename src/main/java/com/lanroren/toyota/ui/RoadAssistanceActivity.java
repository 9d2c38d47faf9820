/*
 * Shows a vehicle's address taken from intent extras, collects an odometer reading, and offers two
 * actions: show the location on a map, or send a roadside call request. The LOCATION and
 * SAVE_ROADSIDE_CALL_REQUEST_JSON extras are parsed into addressJsonObject and
 * mCallRequestJsonObject. Coordinates come from the extra, a cache keyed by the address string, a
 * server "GEOCD" request, or, as a last step before the map opens, the platform Geocoder. Requests
 * go out through mUtils with mHandler as the reply target. The handler clears isProcessing, closes
 * the progress dialog, and then either opens the map screen or starts the call.
 */
package com.lanroren.toyota.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanroren.toyota.R;
import com.lanroren.toyota.utils.ActivityHelper;
import com.lanroren.toyota.utils.RSAUtils;
import com.lanroren.toyota.utils.TextChangeUtil;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.CoordinatesProvider;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.RequestHeader;
import com.zalroria.rsa.utils.DialogHelper;
import com.zalroria.rsa.utils.JSONUtils;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.NetworkUtils;
import com.localytics.android.LocalyticsSession;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoadAssistanceActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Its text is written into Body.Vehicle.Mileage of the call request on key events, and again
	 * in addOdometerToRequest just before sending.
	 */
	private EditText mODOMETEREditText;
	/**
	 * One dialog shared by both waiting overloads, mHandler and onPauseEqually; each waiting call
	 * discards the old one and makes a new one.
	 */
	private ProgressDialog mProgressDialog = null;
	/**
	 * Has the shape {"Coordinates": {...}}, whether it is built from the LOCATION extra, read from
	 * the cache, or taken whole from a GEOCD reply Body; null until one of these succeeds.
	 */
	private JSONObject coordinatesJsonObject;
	/**
	 * Parsed from the SAVE_ROADSIDE_CALL_REQUEST_JSON extra; the mileage writes need it to contain
	 * Body.Vehicle.
	 */
	private JSONObject mCallRequestJsonObject;
	/**
	 * The "Address" child of the LOCATION extra; its toString() is also the key for cached
	 * coordinates.
	 */
	private JSONObject addressJsonObject;
	private RSATextView mCallServiceBtn;
	private RSATextView mShowOnMapBtn;
	private RSAUtils mUtils;
	private LocalyticsSession localyticsSession;

	/**
	 * Retry handler for geocode's offline dialog; it passes itself back to isConnected, so a retry
	 * while still offline shows the same dialog again.
	 */
	private DialogHelper.RSADialogCallback geoCallback = new DialogHelper.RSADialogCallback() {
		@Override
		public void onRetry() {
			if (NetworkUtils.isConnected(RoadAssistanceActivity.this, R.string.network_offline_title,
				R.string.network_offline, R.string.retry, R.string.close, geoCallback)) {
				geocode(addressJsonObject);
			}
		}

		@Override
		public void onClose() {
			// do nothing
		}

		@Override
                public void onEnter() {
                        //do nothing
                }
	};
	/**
	 * Retry handler for a failed save; it re-sends the current mCallRequestJsonObject with
	 * whatever mileage it last received, and shows the sending spinner.
	 */
	private DialogHelper.RSADialogCallback saveCallResonRequestCallback = new DialogHelper.RSADialogCallback() {
		@Override
		public void onRetry() {
			if (NetworkUtils.isConnected(RoadAssistanceActivity.this, R.string.network_offline_title,
				R.string.network_offline, R.string.retry, R.string.close, saveCallResonRequestCallback)) {
				mUtils.saveRoadsideCallRequest(mCallRequestJsonObject, addressJsonObject,
					coordinatesJsonObject, mHandler);

				waiting(getString(R.string.toyota_assist_sending_data_title),
					getString(R.string.toyota_assist_sending_data));
			}
		}

		@Override
		public void onClose() {
			// do nothing
		}
	
		@Override
                public void onEnter() {
                        //do nothing
                }
	};
	/**
	 * Offered after a failed save; its one button places a plain call through
	 * mUtils.doNoneDTMFCall instead.
	 */
	private DialogHelper.RSADialogCallbackOnlyBtn makeCallResonRequestCallback = new DialogHelper.RSADialogCallbackOnlyBtn() {

		@Override
		public void onOk() {
			mUtils.doNoneDTMFCall();			
		}
	};
	/**
	 * Receives the replies to both the GEOCD request and the save request; it was created on the
	 * main thread, so replies run there after the sending method returns.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Replies that arrive after the activity starts finishing are dropped, so no dialog
			// opens on a closing window.
			if (isFinishing()) {
				return;
			}
			// Any reply ends the request in flight, so onClick accepts button taps again.
			isProcessing = false;
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
			}

			switch (msg.what) {
				case Constants.EVENT_TIME_TO_LOAD_ERROR:
					LogTool.d("error message", msg.getData().getString("error"));
					break;
				case Constants.EVENT_TIME_TO_LOAD_DATA:
					// A failed request arrives as an Exception; the "RequestType" entry in the
					// message data says which request failed.
					if (msg.obj instanceof Exception) {
						mProgressDialog.cancel();
						String requestType = msg.getData().getString("RequestType");
						LogTool.d("mHandler", "RequestType=" + requestType);
						if ("GEOCD".equals(requestType)) {
							DialogHelper.alertDialog(RoadAssistanceActivity.this,
								R.string.cannot_show_address_title, R.string.cannot_show_address_text,
								R.string.ok);
						}
						if ("SAVE_RSA_DTA".equals(requestType)) {
							DialogHelper.alertDialog(RoadAssistanceActivity.this,
								R.string.response_error, R.string.ok, makeCallResonRequestCallback);
							
						}
						return;
					}
					// On a JSON reply, Header.ResponseType chooses which alert is shown if the
					// Body turns out to be JSON null or unreadable.
					if (msg.obj instanceof JSONObject) {
						final JSONObject result = (JSONObject) msg.obj;
						LogTool.d("main handle", result.toString());
						String requestType = "";

						try {
							requestType = result.getJSONObject("Header").getString("ResponseType");
							Object body = result.get("Body");

							// A JSON null Body maps GEOCD to an invalid-address alert and
							// SAVE_RSA_DTA to an error with the plain-call fallback; any other
							// type gets the offline dialog, whose retry re-sends the save.
							if (JSONObject.NULL.equals(body)) {
								if (requestType.equals("GEOCD")) {
									DialogHelper.alertDialog(RoadAssistanceActivity.this,
										R.string.invalid_address_title, R.string.invalid_address_text,
										R.string.ok);
								} else if ("SAVE_RSA_DTA".equals(requestType)) {
									DialogHelper.alertDialog(RoadAssistanceActivity.this,
										R.string.response_error, R.string.ok, makeCallResonRequestCallback);
								} else {
									DialogHelper.alertDialog(RoadAssistanceActivity.this,
										R.string.network_offline_title, R.string.network_offline,
										R.string.retry, R.string.close, saveCallResonRequestCallback);
								}
								return;
							}
							// A Body with Coordinates is a geocode result; a Body with
							// TransactionId means the save request was accepted.
							if (result.getJSONObject("Body").has("Coordinates")) {
								JSONObject geoResult = result.getJSONObject("Body");
								LogTool.d("RoadAssistanceActivity", "geoResult=" + geoResult.toString());
								if (geoResult.get("Coordinates").equals(JSONObject.NULL)) {
									DialogHelper.alertDialog(RoadAssistanceActivity.this,
										R.string.invalid_address_title, R.string.invalid_address_text,
										R.string.ok);
								} else {
									// Storing the whole Body keeps the {"Coordinates": ...} shape
									// used elsewhere; caching it under the address string lets a
									// later visit skip the server.
									coordinatesJsonObject = geoResult;
									CoordinatesProvider.saveCoordinate(RoadAssistanceActivity.this,
										addressJsonObject.toString(), coordinatesJsonObject);
									JSONObject locationJsonObject = new JSONObject();
									try {
										locationJsonObject.put("Address", addressJsonObject);
										locationJsonObject.put("Coordinates",
											coordinatesJsonObject.getJSONObject("Coordinates"));
										gotoShowMapActivity(locationJsonObject);
									} catch (JSONException e) {
										LogTool.e("RoadAssistanceActivity", "", e);
									}
								}
							} else if (result.getJSONObject("Body").has("TransactionId")) {
								String transactionId = result.getJSONObject("Body").getString(
									"TransactionId");
								LogTool.d("RoadAssistanceActivity", "TransactionId=" + transactionId);
								LogTool.d("RoadAssistanceActivity", "mCallRequestJsonObject="
									+ mCallRequestJsonObject.toString());
								// The call is placed first, then the closed-loop request is
								// started, in this order.
								mUtils.doCall(false);
								mUtils.startClosedLoopRequest();
							}
						} catch (JSONException e) {
							// If the Header itself could not be read, requestType is still "", so
							// the last branch runs and shows the connection-issue dialog with a
							// save retry.
							if (requestType.equals("GEOCD")) {
								DialogHelper.alertDialog(RoadAssistanceActivity.this,
									R.string.invalid_address_title, R.string.invalid_address_text,
									R.string.ok);
							} else if ("SAVE_RSA_DTA".equals(requestType)) {
								DialogHelper.alertDialog(RoadAssistanceActivity.this,
										R.string.response_error, R.string.ok, makeCallResonRequestCallback);
							} else {
								DialogHelper.alertDialog(RoadAssistanceActivity.this,
									R.string.connection_issue_title, R.string.connection_issue_text,
									R.string.retry, R.string.close, saveCallResonRequestCallback);
							}
							e.printStackTrace();
						}
					}
					break;
			}
		}
	};
	/**
	 * Guards the two buttons against repeated taps while a request is running; see onClick.
	 */
	private boolean isProcessing=false;

	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);

		//LOCALYTICS
		localyticsSession = new LocalyticsSession(getApplicationContext(), getString(R.string.LOCALYTICS_API_KEY));

		localyticsSession.open();
		localyticsSession.tagScreen("RoadSide Assistance Screen");
		localyticsSession.upload();
		
		mUtils = new RSAUtils(this);

		ActivityHelper.setLayoutTitle(this, R.layout.roadassistance, R.string.roadside_assistance_title);
		LinearLayout roadsideLayout = (LinearLayout) findViewById(R.id.Linearlayout_roadside);
		roadsideLayout.setTag("background_view");
		roadsideLayout.setOnClickListener(this);

		String location = getIntent().getStringExtra("LOCATION");
		LogTool.d("RoadAssistanceActivity", "LOCATION=" + location);
		String callRequest = getIntent().getStringExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON");
		LogTool.d("RoadAssistanceActivity", "SAVE_ROADSIDE_CALL_REQUEST_JSON=" + callRequest);

		JSONObject locationJsonObject;
		// Both extras must be valid JSON; a parse failure is only logged, which can leave these
		// fields null.
		try {
			locationJsonObject = new JSONObject(location);
			mCallRequestJsonObject = new JSONObject(callRequest);

			addressJsonObject = new JSONObject();
			// The empty object created just before is replaced at once by the Address child.
			addressJsonObject = locationJsonObject.getJSONObject("Address");

			// Coordinates from the extra are wrapped under "Coordinates" to match the GEOCD reply
			// shape; otherwise the cache is searched by address string, and an empty string there
			// means no entry.
			if (locationJsonObject.has("Coordinates")) {
				coordinatesJsonObject = new JSONObject();
				coordinatesJsonObject.put("Coordinates",
					locationJsonObject.getJSONObject("Coordinates"));
			} else {
				String coordinates =
					CoordinatesProvider.getCoordinate(this, addressJsonObject.toString());
				if (!"".equals(coordinates)) {
					coordinatesJsonObject = new JSONObject(coordinates);
				}
			}
		} catch (JSONException e1) {
			LogTool.e("RoadAssistanceActivity", "Parse LOCATION json", e1);
		}

		TextView vehicleLocationTextView =
			(TextView) findViewById(R.id.TextViewVehicleLocationShow);
		final String locationStr;
		// The template puts the street on the first line, then city, state and zip on the second;
		// a comma follows the city only when it is non-empty, so an empty city gives "" and
		// "Austin" gives "Austin,".
		if (JSONUtils.isEmpty(addressJsonObject)) {
			locationStr = getString(R.string.no_address);
			vehicleLocationTextView.setGravity(Gravity.LEFT);
		} else {

			String city = addressJsonObject.optString("City");
			city = TextChangeUtil.firstCapTextChange(city);
			String streetAddress = addressJsonObject.optString("StreetAddress1");
			streetAddress = TextChangeUtil.firstCapTextChange(streetAddress);
			locationStr = mUtils.buildString("{0}\n{1} {2} {3}", streetAddress,
				"".equals(city) ? city : city + ",", addressJsonObject.optString("State"),
				addressJsonObject.optString("Zip"));
		}
		vehicleLocationTextView.setText(locationStr);

		mODOMETEREditText = (EditText) findViewById(R.id.EditTextODOMETER);
		// The listener returns false so the key still reaches the EditText; the mileage copy made
		// here is repeated in addOdometerToRequest before sending.
		mODOMETEREditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				try {
					mCallRequestJsonObject.getJSONObject("Body").getJSONObject("Vehicle")
						.put("Mileage", mODOMETEREditText.getText().toString());
				} catch (JSONException e) {
					LogTool.e("RoadAssistanceActivity", "Set Vehicle Mileage", e);
				}
				return false;
			}
		});
		// On Done the keyboard is hidden; returning false keeps the default Done handling.
		mODOMETEREditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm =
						(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mODOMETEREditText.getWindowToken(), 0);
				}
				return false;
			}
		});
		mCallServiceBtn = (RSATextView) findViewById(R.id.callServiceBtn);
		mCallServiceBtn.setOnClickListener(this);

		mShowOnMapBtn = (RSATextView) findViewById(R.id.showMapBtn);
		mShowOnMapBtn.setOnClickListener(this);
	}

	@Override
	public void onStartEqually() throws RSAException {
		super.onStartEqually();
		
	}

	@Override
	public void onStopEqually() throws RSAException {
		super.onStopEqually();
		
	}

	@Override
	public void onPauseEqually() throws RSAException {
		super.onPauseEqually();
		// Closes the spinner when the screen is paused; isProcessing is left unchanged here.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		
	}

	/**
	 * Cancels and drops any current dialog, then shows a new spinner with a title; does nothing
	 * while finishing.
	 */
	private void waiting(String title, String msg) {
		if (isFinishing()) {
			return;
		}
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
			}
			mProgressDialog = null;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		DialogHelper.progressDialog(mProgressDialog, this, ProgressDialog.STYLE_SPINNER, title, msg);
	}

	/**
	 * Same as the titled overload but shows only a message.
	 */
	private void waiting(String msg) {
		if (isFinishing()) {
			return;
		}
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
			}
			mProgressDialog = null;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		DialogHelper.progressDialog(mProgressDialog, this, ProgressDialog.STYLE_SPINNER, msg);
	}

	/**
	 * Joins StreetAddress1 and StreetAddress2, skipping empty values and the literal text "null";
	 * for example "1 Main St" and "" give "1 Main St".
	 */
	private void gotoShowMapActivity(JSONObject locationJsonObject) {
		LogTool.d("RoadAssistanceActivity", "locationJsonObject=" + locationJsonObject.toString());
		StringBuffer street = new StringBuffer();

		String street1 = null;
		String street2 = null;
		String city = null;
		String state = null;

		try {
			street1 = locationJsonObject.getJSONObject("Address").optString("StreetAddress1");
			street2 = locationJsonObject.getJSONObject("Address").optString("StreetAddress2");
			city = locationJsonObject.getJSONObject("Address").optString("City");
			state = locationJsonObject.getJSONObject("Address").optString("State");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (street1 != null && street1.length() > 0 && !street1.equalsIgnoreCase("null")) {
			street.append(street1);
		}
		if (street2 != null && street2.length() > 0 && !street2.equalsIgnoreCase("null")) {
			street.append(" ").append(street2);
		}
		// coordinatesJsonObject is non-null here, since both callers set it first; if it has no
		// "Coordinates" entry, the platform Geocoder is tried with "street, city, state".
		if (!coordinatesJsonObject.has("Coordinates")) {
			double[] point =
				parseAddressToCoordinate(street + ", " + city + ", " + state);
			if (point != null) {
				try {
					double lat = point[0];
					double lon = point[1];
					JSONObject coordinates = new JSONObject();
					coordinates.put("Latitude", lat);
					coordinates.put("Longitude", lon);
					locationJsonObject.put("Coordinates", coordinates);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		Intent intent = new Intent(this, ShowToMapActivity.class);
		intent.putExtra("LOCATION", locationJsonObject.toString());
		startActivity(intent);
	}

	/**
	 * Asks the platform Geocoder for up to 5 matches and returns the first with nonzero latitude
	 * and longitude as {lat, lon}, so a match at exactly 0 on either axis is skipped. Returns null
	 * when no Geocoder service exists, nothing matches, or an IOException occurs.
	 */
	private double[] parseAddressToCoordinate(final String locationName) {
		Geocoder geocoder = null;

		if (Geocoder.isPresent()) {
			geocoder = new Geocoder(this);
		} else {
			return null;
		}
		try {
			Address itemAddress = null;
			List<Address> addresses = geocoder.getFromLocationName(locationName, 5);
			for (int i = 0; i < addresses.size(); i++) {
				itemAddress = addresses.get(i);
				double itemLat = itemAddress.getLatitude();
				double itemLng = itemAddress.getLongitude();

				Log.v("TEST", "itemLat / itemLon ------" + i + "--------" + itemLat + " / "
					+ itemLng);
				if (itemLat != 0 && itemLng != 0) {
					double[] point = new double[2];
					point[0] = itemLat;
					point[1] = itemLng;
					return point;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds a GEOCD request with the application key header and the body {"Address": address},
	 * sends it with mHandler as the reply target, then shows the spinner, which the handler closes
	 * later.
	 */
	private void geocode(JSONObject addressJsonObject) {
		RSARequestJSONObject rsaRequestJSONObject = new RSARequestJSONObject();

		RequestHeader header =
			new RequestHeader(this, "GEOCD", getString(R.string.Application_Key));
		rsaRequestJSONObject.setHeader(header);

		JSONObject body = new JSONObject();
		try {
			body.put("Address", addressJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		rsaRequestJSONObject.setBody(body);

		mUtils.sendData(rsaRequestJSONObject.toJSON(), mHandler);
		waiting(getString(R.string.determining_location));
	}
	/**
	 * A tap on the background hides the keyboard; the two buttons only act while isProcessing is
	 * false.
	 */
	@Override
	public void onClick(View v) {
		Object tagObj = v.getTag();
		if (tagObj != null && v.getTag().toString().equals("background_view")) {
			InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		// isProcessing is set here. It is cleared by mHandler, or by the background tap and the
		// showOnMap paths that send no request. A tap while it is set is ignored.
		if(!isProcessing){
			isProcessing=true;
			switch (v.getId()) {
				case R.id.Linearlayout_roadside:
					InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					isProcessing=false;
					break;
				case R.id.showMapBtn:
					if (localyticsSession != null) {
						localyticsSession.tagEvent("RoadSide Assistance - Show On Map Request", null);
					}
					showOnMap();
					break;
				case R.id.callServiceBtn:
					if (localyticsSession != null) {
						localyticsSession.tagEvent("RoadSide Assistance - Call For Service Request", null);
					}
					callForService();
					break;
			}
		}else{
			LogTool.d("RoadAssistanceActivity","isProcessing");
		}
		
		// This runs whether or not a request is in flight, so the keyboard can still be hidden
		// while the switch is skipped.
		if (v.getId() == R.id.Linearlayout_roadside) {
					InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	/**
	 * Without coordinates, a non-empty address is sent for geocoding if the device is online; an
	 * empty address or an offline state releases the guard at once. With coordinates, the map
	 * opens directly.
	 */
	private void showOnMap(){
		if (coordinatesJsonObject == null || JSONObject.NULL.equals(coordinatesJsonObject)) {
			LogTool.d("RoadAssistanceActivity", "addressJsonObject=" + addressJsonObject.toString());
			if (JSONUtils.isEmpty(addressJsonObject)) {
				DialogHelper.alertDialog(this, R.string.no_address_alert_content, R.string.close);
				isProcessing=false;
			} else if (NetworkUtils.isConnected(this, R.string.network_offline_title,
				R.string.network_offline, R.string.retry, R.string.close, geoCallback)) {
				geocode(addressJsonObject);
			} else {
				isProcessing=false;
			}
			
		} else {
			
			// The guard is released before the map opens, because this path sends no request and
			// no reply will clear it.
			isProcessing=false;
			JSONObject locationJsonObject = new JSONObject();
			try {
				locationJsonObject.put("Address", addressJsonObject);
				locationJsonObject.put("Coordinates",
					coordinatesJsonObject.getJSONObject("Coordinates"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			gotoShowMapActivity(locationJsonObject);
		}
	}
	/**
	 * Copies the mileage, then sends the save request with the address and the coordinates, which
	 * may still be null; isProcessing stays set until mHandler handles the reply.
	 */
	private void callForService(){
		addOdometerToRequest();

		mUtils.saveRoadsideCallRequest(mCallRequestJsonObject, addressJsonObject,
			coordinatesJsonObject, mHandler);

		waiting(getString(R.string.toyota_assist_sending_data_title),
			getString(R.string.toyota_assist_sending_data));
	}
	/**
	 * The mileage is stored as the raw field text, so an empty field gives "". If Body or Vehicle
	 * is missing, the error is printed and the request goes out without mileage.
	 */
	private void addOdometerToRequest() {
		try {
			JSONObject vehicle = mCallRequestJsonObject.getJSONObject("Body").getJSONObject("Vehicle");
			vehicle.put("Mileage", mODOMETEREditText.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
