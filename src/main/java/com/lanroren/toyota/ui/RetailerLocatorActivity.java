package com.lanroren.toyota.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanroren.toyota.R;
import com.lanroren.toyota.constants.ToyotaConstants;
import com.lanroren.toyota.models.Coordinate;
import com.lanroren.toyota.models.Dealer;
import com.lanroren.toyota.models.MapAddress;
import com.lanroren.toyota.models.MapHttpHelper;
import com.lanroren.toyota.models.MapJSONProvider;
import com.lanroren.toyota.models.MapParser;
import com.lanroren.toyota.models.PinItemOverlay;
import com.lanroren.toyota.providers.GPSManager;
import com.lanroren.toyota.providers.MapLocationListener;
import com.lanroren.toyota.utils.ActivityHelper;
import com.lanroren.toyota.utils.FirstCapTransformationMethod;
import com.lanroren.toyota.utils.InputFilterFactory;
import com.lanroren.toyota.utils.MenusHelper;
import com.lanroren.toyota.utils.RSAUtils;
import com.zalroria.rsa.models.Coordinates;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.NetworkUtils;
import com.zalroria.rsa.utils.SharePreferencesHelper;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;
import com.localytics.android.LocalyticsSession;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RetailerLocatorActivity extends MapActivity implements
		View.OnClickListener, PinItemOverlay.OverlayCallback {
	/* Tab Title Index List do not edit. */	
	public static final int DEALERS_ID = 0;
	private static final String TAG="RetailerLocatorActivity";
	/**
	 * Map Components
	 */
	protected MapView mMapView;
	private MapController mMapController;
	private PinItemOverlay mPinItemOverlay;// Pin层
	protected GPSManager _GPSManager;

	private MyLocationOverlay mMyLocationOverlay;// 本地定位层


	private View mPopView; // popView


	public ArrayList<Dealer> dealerlist = null;
	/* Selected Layers List do not edit. */
	boolean[] _dataLayerSelections;
	
	private EditText searchText;

	private ProgressBar searchWaitBar;

	private ImageView delete; // 删除按钮

	private ImageView currentloc; // 当前位置按钮

	private ImageView mapDetails; // 转换到列表的按钮

	private AlertDialog alert = null; // alert 提示框实例
	
	// 输入的地址是否有效 boolean 变量
	private boolean ifValidated = false;


	// gps register single
	private boolean mIsGPSRegister = false;

	// 保存最后的 Coordinate
	private Coordinate mLastCoordinate = new Coordinate();

	// Moves the map to the first fix; null once it has, or when a fix was known at creation.
	private MapLocationListener mMapLocationListener;
	
	
	// Localytics analytics
	private LocalyticsSession localyticsSession;
	/* Init All Handler... */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			int reqType = msg.what;
			Log.d(TAG,"msg.what:"+reqType);
			/*
			 * 错误报告 ERROR_TYPE state==-1
			 */
			if (reqType == -1) {
				dismissProgressBar(searchWaitBar);
				showDialog(getString(R.string.map_error),
						getString(R.string.button_ok), null, 1);

			} else if (reqType == 24) {				
				// dealer 查询结果
				dismissProgressBar(searchWaitBar);
				if (msg.obj instanceof JSONObject) {
					try {
						dealerlist = MapParser
							.parseDealer((JSONObject) msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// 返回的 Dealerlist 不为空
				if (dealerlist != null) {
					if (!dealerlist.isEmpty()) {

						onDisplayPins(dealerlist, DEALERS_ID);
					} else {
						dismissProgressBar(searchWaitBar);						
						showDialog(getString(R.string.no_dealer),
								getString(R.string.button_ok), null, 1);					
					}
				} else {
					dismissProgressBar(searchWaitBar);
					showDialog(getString(R.string.no_dealer),
							getString(R.string.button_ok), null, 1);					
				}
			} else if (reqType == 25) {
				// 地址解析结果
				if (msg.obj instanceof JSONObject) {
					Coordinates coordinates = null;
					try {
						coordinates = MapParser
								.parseCoordinates((JSONObject) msg.obj);
						if (coordinates == null) {
							dismissProgressBar(searchWaitBar);	
							showDialog(getString(R.string.invalid_search),
									getString(R.string.button_ok), null, 1);
						} else {

							sendLocateDealersRequest(coordinates.getLatitude(),
									coordinates.getLongitude());
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dismissProgressBar(searchWaitBar);
						showDialog(getString(R.string.map_error),
								getString(R.string.button_ok), null, 1);
					}
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Localytics analytics
		localyticsSession = new LocalyticsSession(this.getApplicationContext(),getString(R.string.LOCALYTICS_API_KEY));
		localyticsSession.open();
		localyticsSession.tagScreen("Retailer Locator Screen");
		localyticsSession.upload();
		
		ActivityHelper.setLayoutTitle(this, R.layout.retailer_locator,
				R.string.retailer_locator_title);
		
		initMap();
		initSearchArea();
	}

	@Override
	public void onResume() {
		super.onResume();
		// register GPS listening
		if (!mIsGPSRegister) {
			mIsGPSRegister = true;
			if (_GPSManager != null) {
				_GPSManager.setMapLocationListener(mMapLocationListener);
				_GPSManager.registerGPS(this);
			}
		}
		if (!mMyLocationOverlay.isMyLocationEnabled()) {
			mMyLocationOverlay.enableMyLocation();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregister listening GPS onPause
		if (mIsGPSRegister) {
			mIsGPSRegister = false;
			if (_GPSManager != null) {
				_GPSManager.unRegisterGPS(this);
				_GPSManager.setMapLocationListener(null);
			}
		}
		if (mMyLocationOverlay.isMyLocationEnabled()) {
			mMyLocationOverlay.disableMyLocation();
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// clear alert memory
		if (alert != null && alert.isShowing()) {
			alert.dismiss();
		}

	
	}

    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
        return MenusHelper.displayMenu(this, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case R.id.menu_home:
			if(localyticsSession != null) {
				localyticsSession.tagEvent("Menu Home Screen Request", null);
			}
			    MenusHelper.redirectActivity(this, HomeActivity.class, 0);
			    return true;
		case R.id.menu_roadside:
			if(localyticsSession != null) {
				localyticsSession.tagEvent("Menu Roadside Screen Request", null);
			}
			MenusHelper.redirectActivity(this, SafetyActitity.class, 0);
			return true;
		case R.id.menu_retailers:
			if(localyticsSession != null) {
				localyticsSession.tagEvent("Menu Retailer Screen Request", null);
			}
			Intent redirectIntent = new Intent(this,RetailerLocatorActivity.class);				
    		startActivity(redirectIntent);			
			return true;
		
		case R.id.menu_profile:      
	         
     	   	String registerID = ProfileInfoProvider.getProfileInfoInstance(RetailerLocatorActivity.this).getRegistrationId();	     	
	     	Boolean editable = SharePreferencesHelper.getDataBoolean(RetailerLocatorActivity.this, "profileShow", "profile_editMode", true);	     	
	     	if (registerID != null && registerID.length() > 0 && !editable ) {		     		
	    		MenusHelper.redirectActivity(this, ProfileFilledActivity.class, 0);		     		
		    }else{		     		
		    	MenusHelper.redirectActivity(this, ProfileEditActivity.class, 0);
		     	}		
			return true;
		
		case R.id.menu_support:
			if(localyticsSession != null) {
				localyticsSession.tagEvent("Menu More Screen Request", null);
			}
			    MenusHelper.redirectActivity(this, SupportMainActivity.class, 0);
			    return true;
			  
		case R.id.menu_update:
			if(localyticsSession != null) {
				localyticsSession.tagEvent("Menu Update Request", null);
			}
			    MenusHelper.redirectActivity(this, PushNotificationActivity.class, 0);
			    return true;
		default:
			return false;
		}
	}

	/**
	 * After Map Loaded do something
	 */

	protected void onMapLoaded() {

		displayDealerPins(dealerlist);
	}

	/**
	 * Clear All Pin
	 */
	protected void clearpins() {

		mPopView.setVisibility(View.GONE);
		mMapView.getOverlays().remove(mPinItemOverlay);
		mPinItemOverlay = null;

	}

	/********************* Dialog Function Region *****************************/
	/**
	 * 提取出来的showDialog().
	 * 
	 * @param msg
	 * @param doButtonStr
	 * @param cancelButtonStr
	 * @param conditions
	 */
	private void showDialog(String msg, String doButtonStr,
			String cancelButtonStr, int conditions) {
		if(!isFinishing()){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			if (conditions == 1) {
				builder.setMessage(msg)
						.setCancelable(false)
						.setPositiveButton(doButtonStr,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
	
			} else if (conditions == 2) {
				builder.setMessage(msg)
						.setCancelable(false)
						.setPositiveButton(doButtonStr,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								})
						.setNegativeButton(cancelButtonStr,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										searchText.setText("");
										searchText.requestFocus();
									}
								});
			}
			// clear alert memory
			if (alert != null && alert.isShowing()) {
				alert.dismiss();
			}
			alert = builder.create();
			alert.show();
		}
	}

	// 初始化搜索区域
	private void initSearchArea() {
		searchText = (EditText) findViewById(R.id.searchinput);
		delete = (ImageView) findViewById(R.id.delete);
		currentloc = (ImageView) findViewById(R.id.currentlocbtn);
		mapDetails = (ImageView) findViewById(R.id.mapview_list);
		searchWaitBar = (ProgressBar) findViewById(R.id.search_waiting_progress);
		
		searchText.setFocusable(true);
		delete.setOnClickListener(this);
		currentloc.setOnClickListener(this);
		mapDetails.setOnClickListener(this);
		searchText.setFilters(new InputFilter[] { InputFilterFactory
				.createAddressInputFilter() });
		searchText.setTransformationMethod(new FirstCapTransformationMethod());
		// 键盘响应
		searchText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (event != null) {
							if(localyticsSession != null) {
								localyticsSession.tagEvent("Search Dealer Request", null);
							}
							ifValidated = false;
							if (dealerlist != null) {
								dealerlist.clear();
							}
							hideIputMethord();
							clearpins();
							String text = searchText.getEditableText().toString();
							//deturmind text contain "," and the before or after data is null?
							if(text != null && text.length() > 0 ){
								//get city name,state name,zip code
								validateInputText(text);
								if (ifValidated) {
									if (NetworkUtils.isConnected(RetailerLocatorActivity.this)) {
										showProgressBar(searchWaitBar);										
										sendGeoCodeRequest(requestZip,requestState,requestCity);
									} else {
										dismissProgressBar(searchWaitBar);
										showDialog(getString(R.string.network_offline),
												getString(R.string.button_ok), null, 1);
									}
								}
							}
						}
						return false;
					}

				});
	}

	// 初始化地图
	private void initMap() {
		_GPSManager = GPSManager.getGPSManagerInstance(this);
		_GPSManager.registerGPS(this);
		mIsGPSRegister = true;
		
		// 更新持有的gpsInfo
		switch (_GPSManager.getGPSStatus()) {
		case ToyotaConstants.GPSFAILED:
			if (_GPSManager.GetCoordinate() != null
					&& _GPSManager.GetCoordinate().Latitude != 0
					&& _GPSManager.GetCoordinate().Longitude != 0) {
				if (NetworkUtils.isConnected(this)) {
					double latti = _GPSManager.GetCoordinate().Latitude;
					double longi = _GPSManager.GetCoordinate().Longitude;
					sendLocateDealersRequest(latti, longi);
				}
			}
			break;
		case ToyotaConstants.GPSUCCESSFUL:
			if (NetworkUtils.isConnected(this)) {
				double latti = _GPSManager.GetCoordinate().Latitude;
				double longi = _GPSManager.GetCoordinate().Longitude;
				sendLocateDealersRequest(latti, longi);
			}
			break;
		default:
			break;
		}
		mMapView = (MapView) findViewById(R.id.mapView);
		mMapController = mMapView.getController();
		mMapView.setEnabled(true);
		mMapView.setClickable(true);
		// 本地定位
		mMyLocationOverlay = new MyLocationOverlay(this, mMapView);
		mMyLocationOverlay.enableMyLocation();
		mMapView.getOverlays().add(mMyLocationOverlay);
		
		GeoPoint currentPoint = mMyLocationOverlay.getMyLocation();
		if (currentPoint != null) {
			// 可以定位到，直接动画转送过去
			mMapView.getController().animateTo(currentPoint);
		} else {
			// 使用GPSManager保存的坐标
			Coordinate currentCoordinate = _GPSManager.GetCoordinate();
			Log.i("RetailerLocatorActivity", currentCoordinate.toString());
			if (currentCoordinate != null && currentCoordinate.Latitude != 0.0 && currentCoordinate.Longitude != 0.0){
				GeoPoint currentPoint1 = new GeoPoint(RSAUtils
						.toIntE6(currentCoordinate.Latitude), RSAUtils
						.toIntE6(currentCoordinate.Longitude));
				mLastCoordinate = currentCoordinate;
				mMapView.getController().animateTo(currentPoint1);
			}else {
				// 等待GPS定位成功后再移动地图
				mMapLocationListener = new MapLocationListener() {
					public void onLocationChanged(Location location) {
						if (_GPSManager != null
								&& _GPSManager.getGPSStatus() == ToyotaConstants.GPSUCCESSFUL) {
							Log.i("HomeActivity", _GPSManager.GetCoordinate()
									.toString());
							Coordinate coordinate = _GPSManager
									.GetCoordinate();
							GeoPoint geoPoint = new GeoPoint(RSAUtils
									.toIntE6(coordinate.Latitude), RSAUtils
									.toIntE6(coordinate.Longitude));
							mMapView.getController().animateTo(geoPoint);
							mMapLocationListener = null;
							_GPSManager.setMapLocationListener(null);
						}
					}
				};
				_GPSManager.setMapLocationListener(mMapLocationListener);
			}
		}
		// 地图默认缩放级别为15
		mMapView.getController().setZoom(15);

		// 气泡静态提示框 popbox
		mPopView = super.getLayoutInflater().inflate(R.layout.map_popbox, null);
		mMapView.addView(mPopView,
				new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
						MapView.LayoutParams.WRAP_CONTENT, null, 0, -getResources()
								.getDrawable(R.drawable.bl_pin_dealer)
								.getIntrinsicHeight(),
						MapView.LayoutParams.BOTTOM_CENTER));

		mPopView.setVisibility(View.GONE);
		
		// 其他相关操作
		onMapLoaded();
	}

	// 隐藏输入法键盘
	private void hideIputMethord() {
		if (this.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}
	/**
	 * Seperate city,state,zipcode
	 */
	private String requestState;
	private String requestCity;
	private String requestZip;
	// 检测输入框中输入的地址
	private void validateInputText(String inputtext) {
		dismissProgressBar(searchWaitBar);
		String temp_text = inputtext;
		temp_text = temp_text.trim();
		if (!RSAUtils.hasNoSpecialCharacter(temp_text)) {
			ifValidated = false;
			dismissProgressBar(searchWaitBar);
			showDialog(getString(R.string.invalid_search),
					getString(R.string.button_ok), null, 1);
		} else {
			requestState="";
			requestCity="";
			requestZip="";
			if (temp_text.contains(",")) {
				String city = temp_text.substring(0,
						temp_text.indexOf(",")).trim();

				String state = temp_text.substring(temp_text.indexOf(",") + 1,
						temp_text.length()).trim();

				 if(city.equals("")||state.equals("")){
					dismissProgressBar(searchWaitBar);
					showDialog(getString(R.string.invalid_search),
							getString(R.string.button_ok), null, 1);

				}else {
					if (state.contains(",")) {
						dismissProgressBar(searchWaitBar);
						showDialog(getString(R.string.invalid_search),
								getString(R.string.button_ok), null, 1);

					} else {
						ifValidated = true;
						requestState=state;
						requestCity=city;
					}
				}
				LogTool.i("city------->state",city+"+++++++++"+state);
			} else {
				String zicope = temp_text;
				if (!RSAUtils.validateZicope(zicope)) {						
					LogTool.i("------->zicope","+++++++++"+zicope);
					dismissProgressBar(searchWaitBar);
					showDialog(getString(R.string.invalid_search),
							"OK", null, 1);
				} else {

					ifValidated = true;
					requestZip=zicope;
				}
			}
		}

	}


	// 刷新场景
	protected void changeGPSPin() {
		clearpins();
		if (mMyLocationOverlay.isMyLocationEnabled()) {
			GeoPoint geoPoint = mMyLocationOverlay.getMyLocation();
			if (geoPoint != null) {
				mMapView.getController().animateTo(geoPoint);
			} else {
				// 让Dealer Pin 定位到上次gps的位置
				if (mLastCoordinate != null) {
					GeoPoint mLastCurrentPoint = new GeoPoint(RSAUtils
							.toIntE6(mLastCoordinate.Latitude), RSAUtils
							.toIntE6(mLastCoordinate.Longitude));
					mMapView.getController().animateTo(mLastCurrentPoint);
				}
			}

		} else {
			// 让Dealer Pin 定位到上次gps的位置
			if (mLastCoordinate != null) {
				GeoPoint mLastCurrentPoint = new GeoPoint(RSAUtils
						.toIntE6(mLastCoordinate.Latitude), RSAUtils
						.toIntE6(mLastCoordinate.Longitude));
				mMapView.getController().animateTo(mLastCurrentPoint);
			}

		}
		onMapLoaded();
	}

	// gps 未打开提示框
	protected void gpsOffDialog() {
		if(!isFinishing()){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.gpsoff)).setPositiveButton(
					"OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
	
					});
	
			// clear alert memory
			if (alert != null && alert.isShowing()) {
				alert.dismiss();
			}
			alert = builder.create();
			alert.show();
		}
	}

	// gps 定位失败对话框
	protected void gpsFailedDialog() {
		if(!isFinishing()){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.failedlocation))
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
	
							});
	
			// clear alert memory
			if (alert != null && alert.isShowing()) {
				alert.dismiss();
			}
			alert = builder.create();
			alert.show();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 删除输入的搜索文本
		case R.id.delete:
			searchText.setText("");
			break;
		case R.id.currentlocbtn:
			if(localyticsSession != null) {
				localyticsSession.tagEvent("Current Location Request", null);
			}
			searchText.setText("");
			hideIputMethord();
			switch (_GPSManager.getGPSStatus()) {
			// gps未打开状态
			case ToyotaConstants.GPSOFF:
				gpsOffDialog();
				break;
			// gps获取信息失败
			case ToyotaConstants.GPSFAILED:
				if (_GPSManager.GetCoordinate() != null
						&& (_GPSManager.GetCoordinate().Latitude != 0 || _GPSManager
								.GetCoordinate().Longitude != 0)) {
					changeGPSPin();
				} else {
					gpsFailedDialog();
				}
				break;
			// gps获取信息成功
			case ToyotaConstants.GPSUCCESSFUL:
				dealerlist = null;
				changeGPSPin();
				if (NetworkUtils.isConnected(this)) {
					showProgressBar(searchWaitBar);
					double latti = _GPSManager.GetCoordinate().Latitude;
					double longi = _GPSManager.GetCoordinate().Longitude;					
					sendLocateDealersRequest(latti, longi);
				} else {
					dismissProgressBar(searchWaitBar);
					showDialog(getString(R.string.network_offline),
							getString(R.string.button_ok), null, 1);
				}
				break;
			default:
				break;
			}
			break;

		case R.id.mapview_list:
			if(localyticsSession != null) {
				localyticsSession.tagEvent("Show Search List Request", null);
			}
			Intent mIntent = new Intent();
			mIntent.putExtra("dealerlist", dealerlist);			
			mIntent.setClass(RetailerLocatorActivity.this,RetailerLocatorListActivity.class);
			startActivity(mIntent);
			break;
		default:
			break;
		}

	}

	/**
	 * 显示图标
	 * 
	 * @param info
	 * @param id
	 */
	protected void onDisplayPins(final ArrayList<Dealer> info, final int id) {

		switch (id) {
		case DEALERS_ID:
			// 固定 DEALERS_ID 为 0.
			displayDealerPins(info);
			break;

		default:
			break;
		}

	}
	/**
	 * 显示 dealer pins
	 * 
	 * @param dealers
	 */
	private void displayDealerPins(ArrayList<Dealer> dealers) {
		if (dealers != null) {
			// clean the pin layer
			if (mPinItemOverlay != null
					&& mMapView.getOverlays().contains(mPinItemOverlay)) {
				mMapView.getOverlays().remove(mPinItemOverlay);
			}
			// add new Pin Layer
			mPinItemOverlay = new PinItemOverlay(getResources().getDrawable(
					R.drawable.bl_pin_dealer), mMapView, this, dealers, this);
			// 设置隐藏popview
			mPinItemOverlay
					.setOnFocusChangeListener(new ItemizedOverlay.OnFocusChangeListener() {
						public void onFocusChanged(ItemizedOverlay overlay,
								OverlayItem newFocus) {
							mPopView.setVisibility(View.GONE);
						}
					});

			// 取最合适的层级和中心店
			PinItemOverlay.PinSuitableParams pinSuitableParams = mPinItemOverlay
					.findSuitableParams();
			mMapController.setCenter(pinSuitableParams
					.getSuitableCenterPoint());
			if (pinSuitableParams.getSuitableZoomLevel() != -1) {
				mMapController.setZoom(pinSuitableParams.getSuitableZoomLevel());
			} else {
				mMapController.setZoom(10);
			}
			mMapController.animateTo(pinSuitableParams
					.getSuitableCenterPoint());
			
			// 效率问题，使用List只能添加一个Pin layer
			mMapView.getOverlays().add(mPinItemOverlay);
			mMapView.postInvalidate();
				
		} 
	}

	/*
	 * Send Request...
	 */
	protected void sendLocateDealersRequest(double lat, double lng) {
		if (NetworkUtils.isConnected(this)) {
			if (lat != 0 && lng != 0) {
				Coordinates coordinates = new Coordinates();
				coordinates.setLatitude(lat);
				coordinates.setLongitude(lng);
				try {
					JSONObject localDealerJson = MapJSONProvider
							.createDealerJson(this, coordinates);
					MapHttpHelper task = new MapHttpHelper();
					task.doPost(getString(R.string.CCAS_Mobile_Gateway),
							localDealerJson.toString(), mHandler);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			dismissProgressBar(searchWaitBar);
			showDialog(getString(R.string.network_offline),
					getString(R.string.button_ok), null, 1);
		}
	}
	private void dismissProgressBar(ProgressBar bar) {
		if (bar != null) {
			bar.setVisibility(View.INVISIBLE);
		}
	}
	private void showProgressBar(ProgressBar bar) {
		if (bar != null) {
			bar.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * Send Request...
	 */
	protected void sendGeoCodeRequest(String requestZip, String requestState, String requestCity) {
		if (NetworkUtils.isConnected(this)) {
			MapAddress address = new MapAddress();
			address.setZip(requestZip);
			address.setCity(requestCity);
			address.setState(requestState);
			try {
				JSONObject addressJson = MapJSONProvider
						.createMapAddressJson(this, address);
				MapHttpHelper task = new MapHttpHelper();
				task.doPost(getString(R.string.CCAS_Mobile_Gateway), addressJson
						.toString(), mHandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			dismissProgressBar(searchWaitBar);
			showDialog(getString(R.string.network_offline),
					getString(R.string.button_ok), null, 1);
		}
	}

	// 得到popview 用于在PinOverlay层中被调用
	@Override
	public View getPopView() {
		return mPopView;
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	class GPSLocationListener implements MapLocationListener {
		@Override
		public void onLocationChanged(Location location) {
			// 取GPS当前值
			if (_GPSManager != null && _GPSManager.getGPSStatus() == ToyotaConstants.GPSUCCESSFUL) {
				mLastCoordinate = _GPSManager.GetCoordinate();
			}
		}

	}
	
	
}
