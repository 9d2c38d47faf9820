/*
 * Shows a single location on a map. It parses the JSON string passed as the "LOCATION" extra for
 * coordinates and address parts, centres and zooms the map on that point, and marks it with both a
 * marker overlay and a floating text bubble showing the address. The bubble is a child view of the
 * map anchored to the point. onFocusChanged hides it whenever focus changes, then moves and
 * retitles it when a marker gains focus.
 */
package com.lanroren.toyota.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.lanroren.toyota.R;
import com.lanroren.toyota.models.MapOverLayer;
import com.lanroren.toyota.utils.ActivityHelper;
import com.zalroria.rsa.component.RSATextView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowToMapActivity extends MapActivity implements ItemizedOverlay.OnFocusChangeListener{
	/**
	 * Built in onCreate as "street \ncity, state zip", then reused as the bubble text and as the
	 * overlay item's title.
	 */
	private StringBuffer address = new StringBuffer();
	private MapController mapController;
	private MapView mapView;
	private GeoPoint geoPoint;
	private String mCity;
	private double lat;
	private double lng;
	private View letterView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.setLayoutTitle(this, R.layout.map, R.string.roadside_assistance_title);
		
		mapView = (MapView) findViewById(R.id.mapView);
		mapController = mapView.getController();
		mapView.setEnabled(true);// 设置地图是否响应点击事件  
		mapView.setClickable(true);// 设置地图是否可以点击  
		mapView.setBuiltInZoomControls(true);// 设置启用内置的缩放控件  
		
		Intent intent = getIntent();
		String locationString = intent.getStringExtra("LOCATION");
		
		// getJSONObject throws if "Coordinates" or "Address" is missing. The exception is caught,
		// and any fields appended before the failure stay in place.
		try {
			JSONObject jsonObject = new JSONObject(locationString);
			lat  = jsonObject.getJSONObject("Coordinates").optDouble("Latitude");
			lng  = jsonObject.getJSONObject("Coordinates").optDouble("Longitude");
			address.append(jsonObject.getJSONObject("Address").optString("StreetAddress1"));
			address.append(" \n");
			mCity = jsonObject.getJSONObject("Address").optString("City");
			address.append(mCity);
			// optString gives "" for a missing key, and the comma is added only when the city is
			// not blank. City "Springfield", state "IL" and zip "62701" give "Springfield, IL
			// 62701", while an empty city gives "IL 62701".
			if (!"".equals(mCity.trim()) && mCity!=null) {
				address.append(", ");
			}
			address.append(jsonObject.getJSONObject("Address").optString("State"));
			address.append(" ");
			address.append(jsonObject.getJSONObject("Address").optString("Zip"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A coordinate of exactly 0 on either axis counts as no location, so the map keeps its
		// default view and no pin or bubble is added.
		if (lat!= 0 && lng!=0) {
			// The int cast truncates toward zero, so latitude 37.7749 becomes 37774900
			// microdegrees.
			geoPoint = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));// 将经纬度扩大1E6倍后使用  
			mapController.animateTo(geoPoint);// 移动地图到指定的地点  
			mapController.setZoom(18);// 设置地图缩放级别
			addOverLay(geoPoint);
		}
	}
	/**
	 * The bubble is first added with a null point, then anchored to geoPoint. Its y offset, which
	 * is 0 from the constructor, is reduced by the pin bitmap height, so a 40-pixel pin gives y =
	 * -40 and the bubble sits above the marker.
	 */
	private void addOverLay(GeoPoint geoPoint){
		letterView = super.getLayoutInflater().inflate(R.layout.map_desc, null);
		RSATextView title = (RSATextView) letterView.findViewById(R.id.map_bubbleTitle);
		title.setText(address.toString());
		mapView.addView(letterView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT,
				null,
				MapView.LayoutParams.BOTTOM_CENTER));
		// The bitmap is decoded only to read its height for the bubble offset.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.map_pin);
		int height = bitmap.getHeight();
		MapView.LayoutParams mLP = (MapView.LayoutParams) letterView.getLayoutParams();
		mLP.point = geoPoint;

		mLP.y = mLP.y - height;
		mapView.updateViewLayout(letterView, mLP); 
		letterView.setVisibility(View.VISIBLE);
		List<Overlay> mapOverlays = mapView.getOverlays();

		Drawable drawable = getResources().getDrawable(R.drawable.map_pin);
		MapOverLayer itemizedoverlay = new MapOverLayer(drawable, this);
		OverlayItem overlayitem = new OverlayItem(geoPoint, address.toString(), "");
		itemizedoverlay.addOverlay(overlayitem);
		mapOverlays.add(itemizedoverlay);
		// The focus listener is attached to the overlay created here, so onFocusChanged can fire
		// only after letterView has been inflated above.
		itemizedoverlay.setOnFocusChangeListener(this);
	}
	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this. It reports that no route is drawn.
		return false;
	}
	@Override
	public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus) {
		if (letterView != null) {
			letterView.setVisibility(View.GONE);
		}
		// A null newFocus means focus was lost, so the bubble stays hidden.
		if (newFocus != null) {
			MapView.LayoutParams mLP = (MapView.LayoutParams) letterView.getLayoutParams();
			mLP.point = newFocus.getPoint();
			RSATextView title = (RSATextView) letterView.findViewById(R.id.map_bubbleTitle);
			title.setText(newFocus.getTitle());
			mapView.updateViewLayout(letterView, mLP);
			letterView.setVisibility(View.VISIBLE);
		}
	}
}
