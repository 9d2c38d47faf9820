/* Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves: tracks the device position through the LocationManager; it draws nothing. */
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Keeps the latest fix from the enabled GPS and network providers while enabled.
 */
public class MyLocationOverlay extends Overlay {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final LocationManager mLocationManager;
	private Location mLastFix;
	private boolean mEnabled;

	private final LocationListener mListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			mLastFix = location;
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/** mapView is not used: the overlay draws nothing. */
	public MyLocationOverlay(Context context, MapView mapView) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Asks every enabled provider for updates and takes the newest last-known fix. Returns false
	 * (and stays disabled) when no provider is enabled.
	 */
	public boolean enableMyLocation() {
		boolean any = false;
		for (String provider : PROVIDERS) {
			if (mLocationManager == null || !mLocationManager.isProviderEnabled(provider)) {
				continue;
			}
			mLocationManager.requestLocationUpdates(provider, 1000, 0, mListener, Looper.getMainLooper());
			Location last = mLocationManager.getLastKnownLocation(provider);
			if (last != null && (mLastFix == null || last.getTime() > mLastFix.getTime())) {
				mLastFix = last;
			}
			any = true;
		}
		mEnabled = any;
		return any;
	}

	public void disableMyLocation() {
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(mListener);
		}
		mEnabled = false;
	}

	public boolean isMyLocationEnabled() {
		return mEnabled;
	}

	/** The last fix, or null when there is none. */
	public GeoPoint getMyLocation() {
		Location fix = mLastFix;
		return fix == null ? null
				: new GeoPoint((int) Math.round(fix.getLatitude() * 1E6), (int) Math.round(fix.getLongitude() * 1E6));
	}
}
