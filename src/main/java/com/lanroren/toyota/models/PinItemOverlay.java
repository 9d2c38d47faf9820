/*
 * Map overlay that draws one pin for each Dealer. Each dealer becomes an OverlayItem at its
 * coordinates in mItems, in the same order as mSearchResult, so a tap on item i shows dealer i. A
 * tap moves a caller-supplied popup onto the pin, fills it with the dealer's name and address, and
 * centres the map there; a tap on the popup opens the dealer detail activity with a copy of that
 * dealer. findSuitableParams uses the pins' bounding box and PixelConverter to pick a centre and
 * the closest zoom that still shows every pin.
 */
package com.lanroren.toyota.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.lanroren.toyota.R;
import com.lanroren.toyota.ui.RetailerLocatorListItemActivity;
import com.lanroren.toyota.utils.RSAUtils;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.utils.LogTool;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PinItemOverlay extends ItemizedOverlay<OverlayItem> {
	
	/**
	 * A synchronized list, because pins are added, cleared and read by tap handling through
	 * different entry points.
	 */
	protected List<OverlayItem> mItems = Collections.synchronizedList(new ArrayList<OverlayItem>());
	protected PixelConverter mPixelConverter;
	protected MapView mMapView;
	private Context mContext;
	public static final String TAG = "PinItemOverlay";
	/**
	 * The dealers the pins were built from; onTap relies on index i here matching item i in
	 * mItems.
	 */
	protected ArrayList<Dealer> mSearchResult;
	/**
	 * Supplies the popup view.
	 */
	protected OverlayCallback mOverlayCallBack;
	private Dealer mClickedObject;
			
	public PinItemOverlay(Drawable image, MapView mapView,OverlayCallback overlayCallBack,Context context) {
		// boundCenterBottom anchors the bottom centre of the drawable on the pin's point, so the
		// pin's tip marks the location.
		super(boundCenterBottom(image));
		mContext=context;
		mOverlayCallBack=overlayCallBack;
		mMapView = mapView;
		mPixelConverter = new PixelConverter(mMapView);
	}

	public PinItemOverlay(Drawable image, MapView mapView,OverlayCallback overlayCallback,ArrayList<Dealer> objects,Context context) {
		super(boundCenterBottom(image));
		mContext=context;
		mOverlayCallBack=overlayCallback;
		mMapView = mapView;
		mPixelConverter = new PixelConverter(mMapView);
		if(mSearchResult!=null){
			mSearchResult.clear();
		}
		mSearchResult=objects;
		
		for (int i = 0; i < mSearchResult.size(); i++) {
			Dealer object = mSearchResult.get(i);
			addPin(object);
		}
		// ItemizedOverlay reads items through size() and createItem() only when populate() runs,
		// so it must follow every change to mItems.
		populate();
	}


	/**
	 * Called by ItemizedOverlay during populate() with indexes 0 to size()-1.
	 */
	@Override
	protected OverlayItem createItem(int i) {
		return mItems.get(i);
	}

	@Override
	public int size() {
		return mItems.size();
	}

	/**
	 * The popup view must already be a child of mMapView with MapView.LayoutParams, or the cast
	 * and updateViewLayout fail. Returning true marks the tap as handled. The index is checked
	 * against mItems only, so mSearchResult must hold at least as many dealers.
	 */
	@Override
	protected boolean onTap(int i) {
		synchronized (this) {
			boolean ret = false;
			if (i < mItems.size()) {
				setFocus(mItems.get(i));
				final View popView = mOverlayCallBack.getPopView();
				MapView.LayoutParams geoLP = (MapView.LayoutParams) popView
						.getLayoutParams();
				geoLP.point = mItems.get(i).getPoint();

				mMapView.updateViewLayout(popView, geoLP);
				popView.setVisibility(View.VISIBLE);
				RSATextView popupTitle = (RSATextView) popView.findViewById(R.id.addresstitle);
				RSATextView popupAddress = (RSATextView) popView.findViewById(R.id.addresscity);
				RSATextView popupProvince = (RSATextView) popView.findViewById(R.id.addressprovince);
				LinearLayout layout = (LinearLayout) popView.findViewById(R.id.tv_listImg_ll);
				final Dealer dealer = mSearchResult.get(i);
				try {
				// The detail activity gets a clone rather than the stored dealer. If cloning
				// throws, the popup is still shown and the tap still counts as handled, but its
				// text, its click target and the map position stay unchanged.
				final Dealer object = (Dealer) dealer.clone();
				String address = object.getAddress().getStreetAddress1();
				String dealerTitle= object.getName();
				// Example: city "Springfield", state "IL" and zip "62701" give the line
				// "Springfield, IL 62701".
				String city = object.getAddress().getCity() + "," + " "
						+ object.getAddress().getState() + " "
						+ object.getAddress().getZip();
				popupTitle.setText(dealerTitle);
				popupTitle.setVisibility(View.VISIBLE);
				popupAddress.setText(address);
				popupProvince.setText(city);

				LogTool.i(TAG, "on click:lat/lon:"+ object.getGeographicCoordinates().getLatitude()+"/"+object.getGeographicCoordinates().getLongitude());
				popView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popView.setVisibility(View.GONE);
						Intent mIntent = new Intent(mContext, RetailerLocatorListItemActivity.class);
						mIntent.putExtra("dealer",object);

						mContext.startActivity(mIntent);
					}
				});

				mMapView.getController().animateTo(mItems.get(i).getPoint());

				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				ret = true;
			}
			return ret;
		}
	}

	/**
	 * Pins are appended and mItems is not cleared here, so call clear() first to replace them.
	 * Clearing mSearchResult empties the list object a caller passed in earlier, unless the same
	 * list is passed again.
	 */
	public void addPins(ArrayList<Dealer> objects) {
		if(mSearchResult!=null && mSearchResult!=objects){
			mSearchResult.clear();
		}
		mSearchResult=objects;
		for (int i = 0; i < mSearchResult.size(); i++) {
			Dealer object = mSearchResult.get(i);
			addPin(object);
		}
		populate();
	}

	/**
	 * GeoPoint takes integer microdegrees, the form in which the toIntE6 results are passed. The
	 * title uses the current item count: the third pin, added when the size is 2, is titled
	 * "Point21".
	 */
	private synchronized void addPin(Dealer object) {
		int latitude = RSAUtils.toIntE6(object.getGeographicCoordinates().getLatitude());
		int longitude = RSAUtils.toIntE6(object.getGeographicCoordinates().getLongitude());
		GeoPoint point = new GeoPoint(latitude,longitude);
		mItems.add(new OverlayItem(point, "Point" + mItems.size() + "1","lat/lon: " + point.getLatitudeE6() + "\n" + "              " + point.getLongitudeE6()));
	}

	/**
	 * Needs at least one pin, since calculateMapsRect returns null for none and getCenter would
	 * then fail. The map view should already be laid out; with zero width or height no level fits
	 * and the zoom comes back as -1.
	 */
	public PinSuitableParams findSuitableParams() {
		PinSuitableParams pinSuitableParams = new PinSuitableParams();
		LocationRect rect = calculateMapsRect(mItems);
		int zoomLevel = findSuitableZoom(mItems, rect, mMapView);
		pinSuitableParams.setSuitableCenterPoint(rect.getCenter());
		pinSuitableParams.setSuitableZoomLevel(zoomLevel);
		return pinSuitableParams;

	}

	public class PinSuitableParams {
		private int mSuitableZoomLevel;
		private GeoPoint mSuitableCenterPoint;

		public int getSuitableZoomLevel() {
			return mSuitableZoomLevel;
		}

		public void setSuitableZoomLevel(int suitableZoomLevel) {
			this.mSuitableZoomLevel = suitableZoomLevel;
		}

		public GeoPoint getSuitableCenterPoint() {
			return mSuitableCenterPoint;
		}

		public void setSuitableCenterPoint(GeoPoint suitableCenterPoint) {
			this.mSuitableCenterPoint = suitableCenterPoint;
		}

	}

	public synchronized void clear() {
		mItems.clear();
		if (mSearchResult != null) {
			mSearchResult.clear();
		}
		populate();
	}

	/**
	 * Each bound starts at the opposite extreme in microdegrees, so the first point sets all four.
	 * Example: pins at latitudes 40.0 and 41.5 give top 41500000 and bottom 40000000.
	 */
	protected LocationRect calculateMapsRect(List<OverlayItem> overlayItems) {
		int len = overlayItems.size();
		if (len > 0) {
			int topLatitude = -90000000, leftLongitude = 180000000, bottomLatitude = 90000000, rightLomgitude = -180000000;
			for (int i = 0; i < len; i++) {
				GeoPoint geoPoint = overlayItems.get(i).getPoint();
				if (geoPoint.getLatitudeE6() > topLatitude) {
					topLatitude = geoPoint.getLatitudeE6();
				}
				if (geoPoint.getLongitudeE6() > rightLomgitude) {
					rightLomgitude = geoPoint.getLongitudeE6();
				}
				if (geoPoint.getLatitudeE6() < bottomLatitude) {
					bottomLatitude = geoPoint.getLatitudeE6();
				}
				if (geoPoint.getLongitudeE6() < leftLongitude) {
					leftLongitude = geoPoint.getLongitudeE6();
				}
			}
			return new LocationRect(topLatitude, rightLomgitude, bottomLatitude, leftLongitude);
		} else {
			return null;
		}
	}

	/**
	 * Tries levels from the map's maximum zoom downward, with the view centred on the rectangle's
	 * centre, and keeps the first level where every pin lands inside the view. The inner loop
	 * stops at the first pin that falls outside, so the level is rejected early. The result is -1
	 * if no level from the maximum down to 1 fits.
	 */
	protected int findSuitableZoom(List<OverlayItem> overlayItems, LocationRect locationRect, MapView mapView) {
		int suitableZoomLevel = -1;
		GeoPoint rectCenterGeoPoint = locationRect.getCenter();
		for (int level = mapView.getMaxZoomLevel(); level >= 1; level--) {
			int counter = 0;
			for (OverlayItem POI : overlayItems) {
				Pixels pixels = mPixelConverter.geopointToPixels(POI.getPoint(), rectCenterGeoPoint, level);
				if (isInViewPort(pixels,mapView)){
					counter++;
				} else {
					break;
				}
			}
			if (counter == overlayItems.size()) {
				suitableZoomLevel = level;
				break;
			}
		}
		return suitableZoomLevel;
	}
	
	/**
	 * Coordinates are measured from the view's top-left corner, and both edges count as inside.
	 */
	protected boolean isInViewPort(Pixels pixels,MapView mapView){
		return pixels.mX <= mapView.getWidth() && pixels.mX >= 0
				&& pixels.mY >= 0 && pixels.mY <= mapView.getHeight();	
	}

	public interface OverlayCallback {
		/**
		 * An implementation of this method should return 
		 * the layout to be used for the balloon view.
		 */
		View getPopView();
	}

	public Dealer getClickedObject() {
		return mClickedObject;
	}

	public void setClickedObject(Dealer mClickedObject) {
		this.mClickedObject = mClickedObject;
	}
}
