/*
 * Lets the user pick where the vehicle is for a roadside request, either from the saved profile
 * addresses or from a device location fix that the server turns into an address. onCreateEqually
 * reads the call request passed in and decides whether this is an emergency. onStartEqually
 * rebuilds one row per saved address. useCurrentLocation listens on the GPS and network providers
 * and starts a 45 second timer, and whichever of the listener or the timer finishes first posts
 * GPS_FINDING_SUCCESS or GPS_FINDING_TIMEOUT to mHandler. On success the coordinates are posted as
 * an RVRS_GEOCD request, and the reply comes back through mHandler as EVENT_TIME_TO_LOAD_DATA. In
 * emergency mode the address is then saved and a reply carrying TransactionId places the call;
 * otherwise the location is handed to RoadAssistanceActivity.
 */
package com.lanroren.toyota.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanroren.toyota.R;
import com.lanroren.toyota.utils.ActivityHelper;
import com.lanroren.toyota.utils.RSAUtils;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.Address;
import com.zalroria.rsa.models.CallRequestProvider;
import com.zalroria.rsa.models.Coordinates;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.RequestHeader;
import com.zalroria.rsa.utils.DialogHelper;
import com.zalroria.rsa.utils.DialogHelper.RSADialogCallback;
import com.zalroria.rsa.utils.DialogHelper.RSADialogCallbackOnlyBtn;
import com.zalroria.rsa.utils.DialogHelper.RSAProgressDialogCallback;
import com.zalroria.rsa.utils.JSONUtils;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.RSAHttpHelper;
import com.localytics.android.LocalyticsSession;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the two fixed buttons and the background; saved-address rows get their own
 * ClickAddressListener instead.
 */
public class VehicleLocationActivity extends BaseActivity implements
		OnClickListener {

	private LinearLayout mChooseLocationLayout;
	private RSATextView mUseMyCurrentTextView;
	private RSATextView mEnterNewAddressTextView;

	private LocationManager mLocationManager = null;
	/**
	 * Both flags are reset to false at the start of every location attempt in
	 * initCurrentLocations.
	 */
	boolean gps_ok = false;
	boolean agps_ok = false;

	/**
	 * Parsed from the SAVE_ROADSIDE_CALL_REQUEST_JSON extra and forwarded unchanged to the next
	 * screens and to saveRoadsideCallRequest; it stays null when the extra does not parse.
	 */
	private JSONObject mCallRequestJsonObject;
	private RSAUtils mUtils;
	/**
	 * Rebuilt on each attempt that finds both providers off; its button opens the system location
	 * settings.
	 */
	private RSADialogCallbackOnlyBtn mOpenSecurityLocationCallBack = null;
	private final int LOCATION_SECURITY_REQUEST_CODE = 256;
	private ProgressDialog mProgressDialog = null;

	/**
	 * Holds the timeout for the current attempt. A cancelled java.util.Timer cannot be
	 * rescheduled, so each attempt cancels the old one and creates a new one.
	 */
	private Timer mTimer = null;
	private ConnectivityManager mConnectionManager = null;

	/**
	 * Created once and reused for both providers and for every attempt, so removeUpdates with it
	 * stops all pending updates at once.
	 */
	public LocationListener mgpsLocationlistener = null;

	/**
	 * Last network fix as {latitude, longitude}, kept only while GPS is enabled and still awaited;
	 * {0, 0} means no fallback. For example, a network fix of (35.1, -80.2) is stored here, and if
	 * GPS stays silent for 45 seconds the timer uses it as the result.
	 */
	private double[] mAgpsDatas = new double[2];

	private RSADialogCallback mTimeoutCallback = null;
	/**
	 * Set to true when the user cancels or closes a dialog, and back to false when a new attempt
	 * or retry starts.
	 */
	private boolean isCancel = false;
	/**
	 * True when the call request is an emergency. It makes a geocoded or chosen address be saved
	 * to the server at once instead of being passed to RoadAssistanceActivity.
	 */
	private boolean isEmergency = false;
	private RSADialogCallback mConnectionIssueCallBack = null;
	/**
	 * Geocoded address kept for the emergency save, so saveCallResonRequestCallback.onRetry can
	 * resend it.
	 */
	private JSONObject mAddressJsonObject;

	/**
	 * Written by the listener or by the timer thread just before the success message is sent, and
	 * read by sendLocationToServer when that message is handled.
	 */
	private double mLat;
	private double mLng;

	/**
	 * Wraps the last sent coordinates as {"Coordinates": {...}}. It stays null until a fix has
	 * been sent, and the saved-address emergency path passes it as it is.
	 */
	private JSONObject mCoordinatesJsonObject;

	private LocalyticsSession localyticsSession;

	/**
	 * Built while the activity is constructed, so it is bound to the main looper. Messages from
	 * the Timer thread and from the HTTP helper are therefore handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Messages that arrive after the activity starts finishing are dropped, so no dialog
			// is shown on a dead window.
			if (!isFinishing()) {
				// For GPS_FINDING_SUCCESS the spinner stays up, because sendLatLngForAddress only
				// opens a new one when none is showing. Every other message ends the wait, so the
				// spinner is closed before any dialog appears.
				if (Constants.GPS_FINDING_SUCCESS != msg.what
						&& mProgressDialog != null
						&& mProgressDialog.isShowing()) {
					mProgressDialog.cancel();
				}

				switch (msg.what) {
				case Constants.GPS_FINDING_SUCCESS:
					sendLatLngForAddress(false);
					break;

				// The callback is created once and reused for later timeouts.
				case Constants.GPS_FINDING_TIMEOUT:
					if (null == mTimeoutCallback) {
						mTimeoutCallback = new RSADialogCallback() {
							@Override
							public void onRetry() {
								// Retry restarts the whole attempt, clearing the fallback fix and
								// starting a new timer.
								useCurrentLocation();
							}

							@Override
							public void onEnter() {
								Intent intent = new Intent(
										VehicleLocationActivity.this,
										NewAddressActivity.class);
								intent.putExtra(
										"SAVE_ROADSIDE_CALL_REQUEST_JSON",
										mCallRequestJsonObject.toString());
								startActivity(intent);
							}

							@Override
							public void onClose() {
								isCancel = true;
								shutdownGPS();
							}

						};
					}
					DialogHelper.alertDialog(VehicleLocationActivity.this,
							R.string.gpsErrorTitle, R.string.gpsError,
							R.string.retry, R.string.enter_new_address,
							R.string.cancel, mTimeoutCallback);
					break;

				// The reply of a posted request arrives here as either the Exception that failed
				// it or the parsed JSON. For failures, the RequestType in the message data tells
				// which request it was.
				case Constants.EVENT_TIME_TO_LOAD_DATA:
					if (msg.obj instanceof Exception) {
						Exception exception = (Exception) msg.obj;
						Throwable cause = exception.getCause();
						String requestType = msg.getData().getString(
								"RequestType");
						// When the save fails, the only choice offered is OK, which places a
						// non-DTMF call through makeCallResonRequestCallback.
						if ("SAVE_RSA_DTA"
								.equals(requestType)) {

							DialogHelper.alertDialog(
									VehicleLocationActivity.this,
									R.string.response_error, R.string.ok,
									makeCallResonRequestCallback);
						} else {
							handlerException(cause, requestType);
						}

					} else if (msg.obj instanceof JSONObject) {
						JSONObject jsonObject = (JSONObject) msg.obj;
						Log.d("VehicleLocationActivity",
								jsonObject.toString());

						String requestType = "";
						try {
							// ResponseType is read first so that the catch block can still tell a
							// failed save apart from a failed geocode.
							requestType = jsonObject.getJSONObject("Header")
									.getString("ResponseType");
							// A Body that is missing or is JSON null takes the else branch, which
							// shows a per-request error.
							Object bodyObj = jsonObject.opt("Body");
							if (bodyObj != null
									&& !JSONObject.NULL.equals(bodyObj)) {
								JSONObject bodyJsonObject = jsonObject
										.getJSONObject("Body");

								// Only a save reply carries TransactionId. In emergency mode a
								// local record of an emergency call is stored before the call is
								// placed. The break leaves the switch, skipping the address
								// handling below.
								if (bodyJsonObject.has("TransactionId")) {
									if (isEmergency) {

										JSONObject saveRequest = new JSONObject();
										JSONObject service = new JSONObject();
										service.put("Service", "Emergency Call");
										service.put("ServiceName",
												"Emergency Call");
										// 12-hour time with an AM/PM marker, formatted in the
										// default locale.
										SimpleDateFormat curFormater = new SimpleDateFormat(
												"M/dd/yy h:mma");
										String newDateStr = curFormater
												.format(new Date());
										service.put("TimeOfDispatch",
												newDateStr);

										ProfileInfoProvider profileInfoProvider = ProfileInfoProvider
												.getProfileInfoInstance(VehicleLocationActivity.this);
										// Vin, reference number and ServiceType are added only
										// when a temporary VIN exists; otherwise the record holds
										// just the Service part.
										if (null != profileInfoProvider
												.getTempVin()) {
											String vin = profileInfoProvider
													.getTempVin();
											saveRequest.put("Vin", vin);
											String refnumber = profileInfoProvider
													.getPersonInfo().getPhone();
											saveRequest.put(
													"CustomerReferenceNumber",
													refnumber);
											saveRequest.put("ServiceType",
													"Emergency Call");
										}

										saveRequest.put("Service", service);
										CallRequestProvider.saveCallRequest(
												VehicleLocationActivity.this,
												null, saveRequest);
									}

									mUtils.doCall(true);

									mUtils.startClosedLoopRequest();

									break;
								}

								// Otherwise this is a geocode reply. A body without Address ends
								// the attempt with a close-only dialog and no retry.
								JSONObject adress = bodyJsonObject
										.optJSONObject("Address");
								if (null == adress) {
									isCancel = true;
									DialogHelper.alertDialog(
											VehicleLocationActivity.this,
											R.string.no_address, R.string.close);
								} else {

									// The reply address is normalised into a new object, with Zip
									// cut to five characters, before it is paired with the
									// coordinates sent.
									JSONObject addressJsonObject = parseAddressObj(adress);
									JSONObject coordinatesJsonObject = new JSONObject();

									coordinatesJsonObject.put("Latitude", mLat);
									coordinatesJsonObject.put("Longitude",
											mLng);
									JSONObject locationJsonObject = new JSONObject();
									locationJsonObject.put("Address",
											addressJsonObject);
									locationJsonObject.put("Coordinates",
											coordinatesJsonObject);

									// In emergency mode the address is saved at once and a sending
									// spinner is shown. Its reply returns here with TransactionId,
									// or ends in the error branches.
									if (isEmergency) {
										mAddressJsonObject = addressJsonObject;
										mUtils.saveRoadsideCallRequest(
												mCallRequestJsonObject,
												addressJsonObject,
												locationJsonObject, mHandler);
										waiting(
												getString(R.string.toyota_assist_sending_data_title),
												getString(R.string.toyota_assist_sending_data));
									} else {
										gotoRoadAssistanceActivity(locationJsonObject);
									}
								}
							} else {
								// Geocode with an empty body offers Retry, which resends the same
								// coordinates, or Close. Other request types show nothing here.
								if ("RVRS_GEOCD"
										.equals(requestType)) {
									DialogHelper.alertDialog(
											VehicleLocationActivity.this,
											R.string.no_address,
											R.string.retry,
											R.string.close,
											mConnectionIssueCallBack);
								} else if ("SAVE_RSA_DTA"
										.equals(requestType)) {
									DialogHelper.alertDialog(
											VehicleLocationActivity.this,
											R.string.response_error,
											R.string.ok,
											makeCallResonRequestCallback);
								}

							}

						} catch (JSONException e) {
							// A malformed reply shows a dialog only for the save request. A
							// malformed geocode reply is only logged, and its spinner was already
							// closed above.
							if ("SAVE_RSA_DTA"
									.equals(requestType)) {
								DialogHelper.alertDialog(
										VehicleLocationActivity.this,
										R.string.response_error, R.string.ok,
										makeCallResonRequestCallback);
							}

							e.printStackTrace();
						}

					}

					break;

				default:
					break;
				}
			}
		}

	};

	/**
	 * Runs the screen setup: opens the analytics session and tags the screen, sets the layout,
	 * wires the two buttons, then parses the incoming call request and derives isEmergency from
	 * the same raw string.
	 */
	public void onCreateEqually(Bundle savedInstanceState)
			throws RSAException {

		 localyticsSession = new LocalyticsSession(this.getApplicationContext(), getString(R.string.LOCALYTICS_API_KEY)); 
		 localyticsSession.open(); 

		 localyticsSession.tagScreen("Vehicle Location Screen"); localyticsSession.upload(); 

		
		ActivityHelper.setLayoutTitle(this, R.layout.vehiclelocation,
				R.string.vehicle_location_title);

		mChooseLocationLayout = (LinearLayout) findViewById(R.id.LinearLayoutChooseLocation);

		mUseMyCurrentTextView = (RSATextView) findViewById(R.id.ButtonUseMyCurrentLocation);
		mEnterNewAddressTextView = (RSATextView) findViewById(R.id.ButtonEnterNewAddress);
		mUseMyCurrentTextView.setOnClickListener(this);
		mEnterNewAddressTextView.setOnClickListener(this);

		String callRequest = getIntent().getStringExtra(
				"SAVE_ROADSIDE_CALL_REQUEST_JSON");
		try {
			mCallRequestJsonObject = new JSONObject(callRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mUtils = new RSAUtils(this);
		isEmergency = mUtils.isEmergency(callRequest);

	}

	/**
	 * Reads the profile's saved addresses and adds one row for each.
	 */
	private void init() {

		List<Address> addresses = ProfileInfoProvider
				.getProfileInfoInstance(this).getLocations();
		inflater(addresses);

	}

	/**
	 * The rows are cleared before being rebuilt on every start, so returning to the screen shows
	 * current addresses instead of adding duplicate rows.
	 */
	public void onStartEqually() throws RSAException {
		super.onStartEqually();
		if (null != mChooseLocationLayout) {
			mChooseLocationLayout.removeAllViewsInLayout();
		}

		init();

	}

	public void onStopEqually() throws RSAException {

		super.onStopEqually();

	}

	/**
	 * Location updates and the timeout are both stopped, so neither can post to the handler after
	 * the activity is gone.
	 */
	public void onDestroyEqually() throws RSAException {
		super.onDestroyEqually();
		// Stops updates and the timeout so neither outlives the activity.
		shutdownGPS();
		if (null != mTimer) {
			mTimer.cancel();
		}
	}

	/**
	 * Same flow as useCurrentLocation, but initCurrentLocations runs only when the manager or
	 * listener is missing, so any stored fallback fix and cancel flag otherwise keep their values.
	 */
	private void reOpenGPS() {

		if (null == mLocationManager || null == mgpsLocationlistener) {
			initCurrentLocations();
		}

		boolean isGPSenable = mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isAGPSenable = mLocationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// With neither provider enabled, no updates or timer are started; the user is only sent to
		// the location settings.
		if (!isGPSenable && !isAGPSenable) {

			mOpenSecurityLocationCallBack = new RSADialogCallbackOnlyBtn() {
				@Override
				public void onOk() {
					Intent intent = new Intent(
							android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(intent,
							LOCATION_SECURITY_REQUEST_CODE);
				}
			};
			DialogHelper.alertDialog(this, R.string.openGPS, R.string.ok,
					mOpenSecurityLocationCallBack);
		} else {
			// getBestProvider with enabledOnly true returns an enabled provider that matches the
			// criteria, and updates are requested with zero minimum time and distance so the first
			// fix arrives as soon as possible.
			if (isGPSenable) {
				Criteria gpsCriteria = getCriteria(LocationManager.GPS_PROVIDER);
				gpsCriteria.setAccuracy(Criteria.ACCURACY_FINE);
				mLocationManager.getBestProvider(gpsCriteria, true);
				mLocationManager.requestLocationUpdates(
						mLocationManager.getBestProvider(gpsCriteria, true), 0,
						0, mgpsLocationlistener);
			}
			if (isAGPSenable) {
				Criteria agpsCriteria = getCriteria(LocationManager.NETWORK_PROVIDER);
				mLocationManager.requestLocationUpdates(
						mLocationManager.getBestProvider(agpsCriteria, true),
						0, 0, mgpsLocationlistener);
			}

			// The spinner's cancel action stops both the timer and the location updates.
			showProgressDialog();

			// Cancelling first stops an earlier timeout from firing into this attempt.
			if (null != mTimer) {
				mTimer.cancel();
				mTimer.purge();
			}
			mTimer = new Timer();

			// On timeout, fall back to the last network fix if there is one
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread, so it only updates fields and posts to mHandler;
					// all UI work happens in the handler.
					mLocationManager
							.removeUpdates(mgpsLocationlistener);
					if (mAgpsDatas[0] == 0 && mAgpsDatas[1] == 0) {
						Message message = new Message();
						message.what = Constants.GPS_FINDING_TIMEOUT;
						mHandler.sendMessage(message);
					} else {
						mLat = mAgpsDatas[0];
						mLng = mAgpsDatas[1];
						Message message = new Message();
						message.what = Constants.GPS_FINDING_SUCCESS;
						mHandler.sendMessage(message);
					}

				}
			};

			// 45000 ms, that is 45 seconds, before falling back or reporting a timeout.
			mTimer.schedule(task, 45000L);
		}
	}

	private void shutdownGPS() {

		if (mLocationManager != null && mgpsLocationlistener != null) {
			mLocationManager.removeUpdates(mgpsLocationlistener);
		}

	}

	/**
	 * Resets the per-attempt state: both flags, the cancel flag and the {0, 0} fallback. The
	 * manager and listener are created only once and then reused.
	 */
	private void initCurrentLocations() {

		gps_ok = false;
		agps_ok = false;
		this.isCancel = false;
		mAgpsDatas[0] = 0;
		mAgpsDatas[1] = 0;

		if (null == mLocationManager) {
			mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}

		if (null == mgpsLocationlistener) {
			mgpsLocationlistener = new LocationListener() {

				@Override
				public void onStatusChanged(String provider, int status,
						Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}

				@Override
				public void onLocationChanged(Location location) {

					// A network fix while GPS is enabled is only stored as a fallback, so GPS
					// stays preferred. A network fix with GPS off, or a fix from any other
					// provider, ends the search at once.
					if (location.getProvider().equals(
							LocationManager.NETWORK_PROVIDER)) {
						boolean isGPSenable = mLocationManager
								.isProviderEnabled(LocationManager.GPS_PROVIDER);
						if (isGPSenable) {
							mAgpsDatas[0] = location.getLatitude();
							mAgpsDatas[1] = location.getLongitude();
							LogTool.d(getClass().getName(),
									"waitting for GPS data!");
						} else {
							LogTool.d(getClass().getName(),
									"Get Data from A-GPS Successfully");
							sendMessageAfterLocationSuccess(location);
						}

					} else {
						LogTool.d(getClass().getName(),
								"Get Data from GPS Successfully");
						sendMessageAfterLocationSuccess(location);
					}

				}

			};
		}

	}

	/**
	 * Updates are removed and the timer is cancelled before posting, so a later fix or the timeout
	 * does not post a second result for this attempt.
	 */
	private void sendMessageAfterLocationSuccess(Location location) {

		mLocationManager.removeUpdates(mgpsLocationlistener);
		mLat = location.getLatitude();
		mLng = location.getLongitude();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
		}
		Message message = new Message();
		message.what = Constants.GPS_FINDING_SUCCESS;
		mHandler.sendMessage(message);

	}

	/**
	 * Adds one row per saved address, in list order.
	 */
	private void inflater(List<Address> addresses) {

		for (Address address : addresses) {
			if (address.getType().equals("Other")
					&& JSONUtils.isEmpty(mUtils.getAddressJson(address))) {
				inflater(mChooseLocationLayout, address);
			} else {
				inflater(mChooseLocationLayout, address);
			}

		}

	}

	/**
	 * Checks connectivity before the geocode request. Offline, the spinner is closed and Retry
	 * calls back into this method with the same coordinates.
	 */
	private void sendLatLngForAddress(boolean isTry) {

		this.isCancel = false;

		if (null == mConnectionIssueCallBack) {
			mConnectionIssueCallBack = new RSADialogCallback() {

				@Override
				public void onRetry() {
					// Retry resends the current coordinates.
					sendLatLngForAddress(true);
				}


				@Override
				public void onClose() {
					isCancel = true;
					shutdownGPS();
				}

				@Override
				public void onEnter() {
					
				}

			};
		}
		if (!isConnected()) {
			if (null != mProgressDialog && mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
			}
			DialogHelper.alertDialog(VehicleLocationActivity.this,
					R.string.network_offline_title, R.string.network_offline,
					R.string.retry, R.string.close, mConnectionIssueCallBack);
		} else {
			// On the first send the search spinner is still showing and is reused; a retry opens a
			// new one.
			if (null == mProgressDialog || !mProgressDialog.isShowing()) {
				showProgressDialog();
			}

			sendLocationToServer();
		}

	}

	/**
	 * The manager is looked up once and cached. No active network, or one that is not connected,
	 * counts as offline.
	 */
	private boolean isConnected() {

		if (null == mConnectionManager) {
			mConnectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		}

		NetworkInfo info = mConnectionManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}


	/**
	 * Starts a fresh search for the current location, resetting the fallback fix first.
	 */
	private void useCurrentLocation() {

		initCurrentLocations();

		boolean isGPSenable = mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isAGPSenable = mLocationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if (!isGPSenable && !isAGPSenable) {

			mOpenSecurityLocationCallBack = new RSADialogCallbackOnlyBtn() {
				@Override
				public void onOk() {
					Intent intent = new Intent(
							android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(intent,
							LOCATION_SECURITY_REQUEST_CODE);
				}
			};
			DialogHelper.alertDialog(this, R.string.openGPS, R.string.ok,
					mOpenSecurityLocationCallBack);
		} else {
			if (isGPSenable) {
				Criteria gpsCriteria = getCriteria(LocationManager.GPS_PROVIDER);
				gpsCriteria.setAccuracy(Criteria.ACCURACY_FINE);
				mLocationManager.getBestProvider(gpsCriteria, true);
				mLocationManager.requestLocationUpdates(
						mLocationManager.getBestProvider(gpsCriteria, true), 0,
						0, mgpsLocationlistener);
			}
			if (isAGPSenable) {
				Criteria agpsCriteria = getCriteria(LocationManager.NETWORK_PROVIDER);
				mLocationManager.requestLocationUpdates(
						mLocationManager.getBestProvider(agpsCriteria, true),
						0, 0, mgpsLocationlistener);
			}

			showProgressDialog();

			if (null != mTimer) {
				mTimer.cancel();
				mTimer.purge();
			}
			mTimer = new Timer();

			// On timeout, fall back to the last network fix if there is one
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					mLocationManager
							.removeUpdates(mgpsLocationlistener);
					if (mAgpsDatas[0] == 0 && mAgpsDatas[1] == 0) {
						Message message = new Message();
						message.what = Constants.GPS_FINDING_TIMEOUT;
						mHandler.sendMessage(message);
					} else {
						mLat = mAgpsDatas[0];
						mLng = mAgpsDatas[1];
						Message message = new Message();
						message.what = Constants.GPS_FINDING_SUCCESS;
						mHandler.sendMessage(message);
					}

				}
			};

			mTimer.schedule(task, 45000L);
		}
	}

	/**
	 * Each call makes a new dialog and overwrites mProgressDialog, which is the one the handler
	 * later closes.
	 */
	private void showProgressDialog() {

		mProgressDialog = new ProgressDialog(this);

		mProgressDialog.setCancelable(false);

		String msg = this.getResources()
				.getString(R.string.find_location);

		// Cancelling stops the timeout and further fixes and sets isCancel.
		RSAProgressDialogCallback gpsFindingCallback = new RSAProgressDialogCallback() {

			@Override
			public void onCancle() {

				if (null != mTimer) {
					mTimer.cancel();
					mTimer.purge();
				}
				isCancel = true;
				mLocationManager
						.removeUpdates(mgpsLocationlistener);

			}

		};

		DialogHelper.progressDialog(mProgressDialog, this,
				ProgressDialog.STYLE_SPINNER, msg, null, gpsFindingCallback);
	}

	/**
	 * GPS asks for fine accuracy and high power, any other provider for coarse accuracy and medium
	 * power. Altitude, bearing and speed are not required and cost is allowed, so the criteria
	 * exclude as few providers as possible.
	 */
	private Criteria getCriteria(String provider) {
		Criteria criteria = new Criteria();
		if (LocationManager.GPS_PROVIDER.equals(provider)) {
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setPowerRequirement(Criteria.POWER_HIGH);
		} else {
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
		}
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(true);
		return criteria;
	}

	/**
	 * True only when zip, city, state and street are all non-null and non-empty. For example, an
	 * address with an empty street returns false and gets a greyed, unclickable row.
	 */
	private boolean isHasValue(Address address) {

		String zip = address.getZip();
		String city = address.getCity();
		String state = address.getState();
		String street = address.getStreet();

		if (null == zip || zip.equals("") || null == city || city.equals("")
				|| null == state || state.equals("") || null == street
				|| street.equals("")) {

			return false;
		}
		return true;
	}

	/**
	 * Click handler for one saved address row; it sends the address on for the request.
	 */
	private class ClickAddressListener implements OnClickListener {

		private Address address;

		private TextView showAddress;

		public ClickAddressListener(Address address, TextView showAddress) {

			this.address = address;
			this.showAddress = showAddress;
		}

		/**
		 * True when the address has a non-null, non-empty city.
		 */
		public boolean hasCity() {
			String city = address.getCity();
			if (null != city && !city.equals("")) {
				return true;
			}
			return false;
		}

		public void onClick(View v) {

			// Rows get this listener only when isHasValue passed, so the city check here adds no
			// extra restriction for those rows.
			if (hasCity()) {

				if (null != localyticsSession)
				{
					localyticsSession.tagEvent("Vehicle Location - Vehicle Location Request", null);
				}

				// JSONObject.put with a null value removes the key, so null fields are stored as
				// JSONObject.NULL to keep all six keys present.
				if (isEmergency) {

					JSONObject addressJsonObject = new JSONObject();
					try {
						addressJsonObject.put("City", address.getCity() == null ? JSONObject.NULL:address.getCity());
						addressJsonObject.put("Country", address.getCountry() == null ? JSONObject.NULL:address.getCountry()); 
						addressJsonObject.put("State", address.getState() == null ? JSONObject.NULL:address.getState());
						addressJsonObject.put("StreetAddress1",
								address.getStreet() == null ? JSONObject.NULL:address.getStreet());
						addressJsonObject.put("StreetAddress2", address.getStreet1() == null ? JSONObject.NULL:address.getStreet1());
						addressJsonObject.put("Zip", address.getZip() == null ? JSONObject.NULL:address.getZip());

						// Coordinates come from the last current-location send, if any, and are
						// null otherwise.
						mUtils.saveRoadsideCallRequest(mCallRequestJsonObject,
								addressJsonObject, mCoordinatesJsonObject,
								mHandler);
						waiting(getString(R.string.toyota_assist_sending_data_title),
								getString(R.string.toyota_assist_sending_data));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// Outside emergency mode the chosen address goes to RoadAssistanceActivity
					// with Country and StreetAddress2 set to JSON null and no coordinates.
					Intent intent = new Intent(VehicleLocationActivity.this,
							RoadAssistanceActivity.class);

					intent.putExtra(
							"SAVE_ROADSIDE_CALL_REQUEST_JSON",
							mCallRequestJsonObject.toString());

					JSONObject addressJsonObject = new JSONObject();
					JSONObject locationJsonObject = new JSONObject();
					try {
						addressJsonObject.put("City", address.getCity());
						addressJsonObject.put("Country",JSONObject.NULL);
						addressJsonObject.put("State", address.getState());
						addressJsonObject.put("StreetAddress1",
								address.getStreet());
						addressJsonObject.put("StreetAddress2", JSONObject.NULL);
						addressJsonObject.put("Zip", address.getZip());
						locationJsonObject.put("Address", addressJsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					intent.putExtra("LOCATION",
							locationJsonObject.toString());

					startActivity(intent);

				}

			}

		}

	}

	/**
	 * Inflates one row labelled with the address type. An incomplete address gets a grey
	 * background and text and no click listener.
	 */
	private void inflater(ViewGroup parentView, Address address) {
		View view = LayoutInflater.from(this).inflate(R.layout.choose_location,
				null);

		TextView textViewVehicleLocation = (TextView) view
				.findViewById(R.id.TextViewVehicleLocation);


		boolean hasValue = isHasValue(address);

		if (!hasValue) {
			Drawable drawable = getResources().getDrawable(R.drawable.btn_lg_gray);

			textViewVehicleLocation.setBackgroundDrawable(drawable);
			textViewVehicleLocation.setTextColor(Color.parseColor("#bcbfc4"));
		} else {
			textViewVehicleLocation
					.setOnClickListener(new ClickAddressListener(address,
							textViewVehicleLocation));
		}

		// For example, a type of "Home" is shown as "HOME". The type must not be null.
		textViewVehicleLocation.setText(address.getType().toUpperCase());

		parentView.addView(view);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vehiclelocation_background:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.ButtonUseMyCurrentLocation:
			if (null != localyticsSession)
			{
				localyticsSession.tagEvent("Vehicle Location - Use CurrentLocation Addess Request", null); 
			}

			useCurrentLocation();
			break;
		// Opens manual address entry with the call request carried along.
		case R.id.ButtonEnterNewAddress:

			if (null != localyticsSession)
			{
				localyticsSession.tagEvent("Vehicle Location - New Address Request", null);
			}

			Intent intent = new Intent(VehicleLocationActivity.this,
					NewAddressActivity.class);
			intent.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON",
					mCallRequestJsonObject.toString());
			startActivity(intent);
		default:
			break;
		}
	}

	/**
	 * Stores the coordinates for a later emergency save, then posts them as an RVRS_GEOCD request.
	 */
	private void sendLocationToServer() {
		JSONObject coordinates = new JSONObject();
		try {
			coordinates.put("Latitude", mLat);
			coordinates.put("Longitude", mLng);
			mCoordinatesJsonObject = new JSONObject();
			mCoordinatesJsonObject.put("Coordinates", coordinates);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestHeader header = new RequestHeader(this,
				"RVRS_GEOCD",
				getString(R.string.Application_Key));
		taskdoPost(header);
	}

	/**
	 * Posts {"Header": ..., "Body": {"Coordinates": ...}} built from mLat and mLng to the gateway
	 * URL; the handler reads the reply from EVENT_TIME_TO_LOAD_DATA messages.
	 */
	public void taskdoPost(RequestHeader header) {

		RSARequestJSONObject rSARequestJSONObject = new RSARequestJSONObject();
		rSARequestJSONObject.setHeader(header);
		JSONObject body = new JSONObject();
		Coordinates coordinates = new Coordinates();
		coordinates.setLatitude(mLat);
		coordinates.setLongitude(mLng);

		try {
			body.put("Coordinates", coordinates.toJSON());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		rSARequestJSONObject.setBody(body);
		String url = getString(R.string.CCAS_Mobile_Gateway);
		RSAHttpHelper task = new RSAHttpHelper();
		Log.d("VehicleLocationActivity", rSARequestJSONObject.toJSON()
				.toString());
		task.doPost(url, rSARequestJSONObject.toJSON().toString(), mHandler);

	}

	/**
	 * Shows a spinner with no cancel callback. The handler closes it when the reply or error
	 * arrives, since those are not GPS_FINDING_SUCCESS messages.
	 */
	private void waiting(String title, String msg) {

		mProgressDialog = new ProgressDialog(this);
		DialogHelper.progressDialog(mProgressDialog, this,
				ProgressDialog.STYLE_SPINNER, title, msg);

	}

	private void gotoRoadAssistanceActivity(JSONObject locationJsonObject) {
		LogTool.d("VehicleLoactionActivity",
				"locationJsonObject=" + locationJsonObject.toString());
		Intent intent = new Intent(this, RoadAssistanceActivity.class);
		intent.putExtra("LOCATION", locationJsonObject.toString());
		intent.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON",
				mCallRequestJsonObject.toString());
		startActivity(intent);
	}

	/**
	 * optString gives "" for missing keys, so every field is a string. Zip is cut to its first
	 * five characters, so "12345-6789" becomes "12345".
	 */
	private JSONObject parseAddressObj(JSONObject adressObject) {

		JSONObject addressJsonObject = new JSONObject();

		try {
			addressJsonObject.put("City", adressObject.optString("City"));
			addressJsonObject.put("Country", adressObject.optString("Country"));
			addressJsonObject.put("State", adressObject.optString("State"));
			addressJsonObject.put("StreetAddress1",
					adressObject.optString("StreetAddress1"));
			addressJsonObject.put("StreetAddress2",
					adressObject.optString("StreetAddress2"));
			String zip = adressObject.optString("Zip");
			if(zip.length() > 5){
				zip = zip.substring(0,5);
			}
			addressJsonObject.put("Zip", zip);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return addressJsonObject;

	}

	/**
	 * Geocode failures retry through mConnectionIssueCallBack, which resends the coordinates; any
	 * other request retries through saveCallResonRequestCallback, which resends the save. Unknown
	 * host and socket timeout show the offline dialog with Retry; anything else, including a null
	 * cause, shows a close-only server error.
	 */
	private void handlerException(Throwable exception, String requestType) {

		RSADialogCallback callback;

		if (requestType.equals("RVRS_GEOCD")) {
			callback = mConnectionIssueCallBack;
		} else {
			callback = saveCallResonRequestCallback;
		}

		if (exception instanceof UnknownHostException) {
			DialogHelper.alertDialog(VehicleLocationActivity.this,
					R.string.network_offline_title, R.string.network_offline,
					R.string.retry, R.string.close, callback);
		} else if (exception instanceof SocketTimeoutException) {
			DialogHelper.alertDialog(VehicleLocationActivity.this,
					R.string.network_offline_title, R.string.network_offline,
					R.string.retry, R.string.close, callback);
		} else if (exception instanceof JSONException) {
			DialogHelper
					.alertDialog(VehicleLocationActivity.this,
							R.string.server_error, R.string.close);
		} else {
			DialogHelper
					.alertDialog(VehicleLocationActivity.this,
							R.string.server_error, R.string.close);
		}

	}

	/**
	 * Retry re-checks connectivity first. Offline, it shows the same dialog again; online, it
	 * resends the save with the stored address and coordinates and shows the sending spinner.
	 */
	RSADialogCallback saveCallResonRequestCallback = new RSADialogCallback() {


		@Override
		public void onRetry() {

			isCancel = false;
			if (!isConnected()) {

				DialogHelper.alertDialog(VehicleLocationActivity.this,
						R.string.network_offline_title,
						R.string.network_offline, R.string.retry,
						R.string.close, saveCallResonRequestCallback);

			} else {
				mUtils.saveRoadsideCallRequest(mCallRequestJsonObject,
						mAddressJsonObject, mCoordinatesJsonObject, mHandler);

				waiting(getString(R.string.toyota_assist_sending_data_title),
						getString(R.string.toyota_assist_sending_data));
			}

		}

		@Override
		public void onClose() {
			isCancel = true;
			shutdownGPS();

		}

		@Override
		public void onEnter() {
			
		}

	};

	/**
	 * After a failed save, OK falls back to a direct call without tones and stops location
	 * updates.
	 */
	RSADialogCallbackOnlyBtn makeCallResonRequestCallback = new RSADialogCallbackOnlyBtn() {

		@Override
		public void onOk() {
			mUtils.doNoneDTMFCall();
			shutdownGPS();
		}

	};

}
