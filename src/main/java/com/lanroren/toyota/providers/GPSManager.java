/*
 * Tracks the device position from the GPS and network providers and hands each fix to a single map
 * listener. registerGPS must run first: it obtains the LocationManager, creates one
 * LocationListener, and subscribes it to whichever providers are enabled. Each fix is stored in a
 * per-provider coordinate. getGPSStatus and GetCoordinate read those coordinates, treat 0,0 as no
 * fix, and prefer GPS over network. unRegisterGPS stops updates and drops the listener, so the
 * next registration builds a new one.
 */
package com.lanroren.toyota.providers;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.lanroren.toyota.constants.ToyotaConstants;
import com.lanroren.toyota.models.Coordinate;
import com.zalroria.rsa.utils.LogTool;

public class GPSManager {
	private static final String TAG = "GPSManager";
	private MapLocationListener _mapListener = null;
	/**
	 * 0,0 is the no-fix marker that getGPSStatus and GetCoordinate check for.
	 */
	private Coordinate currentNetCoordinate = new Coordinate(0, 0);
	private Coordinate currentGPSCoordinate = new Coordinate(0, 0);
	private static GPSManager shareInstant;
	private LocationManager _locationManager;
	private LocationListener _locationListener;
	private boolean isRegister;

	/**
	 * Lazily creates the shared instance on the first call and returns that same instance
	 * afterward.
	 */
	public static GPSManager getGPSManagerInstance(Context context) {
		if (shareInstant == null) {
			shareInstant = new GPSManager();
		}
		return shareInstant;
	}

	private GPSManager() {

	}

	/**
	 * Until this runs, no LocationManager exists, so getGPSStatus returns GPSFAILED and
	 * GetCoordinate returns 0,0.
	 */
	public synchronized void registerGPS(Context ctx) {
		initLocationChangeListen(ctx);
		// findCurrentLocation uses both _locationManager and _locationListener, so
		// initLocationChangeListen must run before it.
		findCurrentLocation();
		// The flag becomes true even when no provider is enabled and nothing was subscribed.
		isRegister = true;
		LogTool.i(TAG, "gps register.......");
	}

	public boolean isRegister() {
		if (isRegister) {
			LogTool.i(TAG, "is register");
		} else {
			LogTool.i(TAG, "is not register");
		}
		return isRegister;
	}

	/**
	 * Does nothing unless both a manager and a listener exist. Clearing the listener makes the
	 * next registerGPS build a fresh one, while the stored coordinates are kept.
	 */
	public synchronized void unRegisterGPS(Context ctx) {
		if (_locationManager != null && _locationListener != null) {
			_locationManager.removeUpdates(_locationListener);
			_locationListener = null;
			isRegister = false;
			LogTool.i(TAG, "gps unRegister.......");
		}
	}

	// GPSOFF: no provider enabled, GPSUCCESSFUL: a position is known, GPSFAILED: otherwise
	public int getGPSStatus() {
		// Example: with the network provider enabled and a network fix of 35.6,139.7 the result is
		// GPSUCCESSFUL. With a provider enabled but both coordinates still 0,0 it is GPSFAILED.
		if (_locationManager != null) {
			boolean isGPSenable = _locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isAGPSenable = _locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (!isGPSenable && !isAGPSenable) {
				return ToyotaConstants.GPSOFF;
			} else if (currentNetCoordinate.Latitude != 0.0
					|| currentNetCoordinate.Longitude != 0.0
					|| currentGPSCoordinate.Latitude != 0.0
					|| currentGPSCoordinate.Longitude != 0.0) {
				return ToyotaConstants.GPSUCCESSFUL;
			}
		}
		return ToyotaConstants.GPSFAILED;
	}

	/**
	 * Returns the stored GPS object if it is non-zero, otherwise the stored network object, which
	 * may be 0,0. A new 0,0 is returned when no manager exists or both providers are off. The
	 * stored objects are returned directly, not copied.
	 */
	final public Coordinate GetCoordinate() {
		Coordinate coordinate = new Coordinate(0, 0);
		if (_locationManager == null) {

		} else {
			boolean isGPSenable = _locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isAGPSenable = _locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (!isGPSenable && !isAGPSenable) {

			} else if (currentGPSCoordinate.Latitude != 0
					|| currentGPSCoordinate.Longitude != 0) {
				coordinate = currentGPSCoordinate;
			} else {
				coordinate = currentNetCoordinate;
			}
		}
		return coordinate;
	}

	public void setMapLocationListener(MapLocationListener mapListener) {
		_mapListener = mapListener;
	}

	/**
	 * Creates the manager and the listener only when they are missing, so repeated registerGPS
	 * calls reuse a single listener.
	 */
	private void initLocationChangeListen(Context ctx) {
		if (_locationManager == null) {
			_locationManager = (LocationManager) ctx
					.getSystemService(Context.LOCATION_SERVICE);
		}
		if (_locationListener == null) {
			_locationListener = new LocationListener() {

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
					// The provider name decides which coordinate is updated. Fixes from any other
					// provider are neither stored nor forwarded.
					String provide_Name = location.getProvider();
					if (_mapListener == null)
						LogTool.i(TAG, "listener is null");
					Log.i(TAG, "provide_Name:" + provide_Name);
					if (provide_Name.equals(LocationManager.NETWORK_PROVIDER)) {
						currentNetCoordinate = new Coordinate(location
								.getLatitude(), location.getLongitude());

						if (_mapListener != null) {
							// The map listener is called after the stored coordinate changes, so
							// GetCoordinate already reflects this fix during the callback.
							_mapListener.onLocationChanged(location);
						}

					} else if (provide_Name.equals(LocationManager.GPS_PROVIDER)) {
						currentGPSCoordinate = new Coordinate(location
								.getLatitude(), location.getLongitude());

						if (_mapListener != null) {
							_mapListener.onLocationChanged(location);
						}
					}

				}

			};
		}

	}

	private void findCurrentLocation() {
		boolean isGPSenable = _locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isAGPSenable = _locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if (!isGPSenable && !isAGPSenable) {

		} else {

			// Removing updates first keeps the single listener from being subscribed twice when
			// registerGPS is called again.
			_locationManager.removeUpdates(_locationListener);

			if (isGPSenable) {
				Criteria gpsCriteria = getCriteria(LocationManager.GPS_PROVIDER);
				_locationManager.getBestProvider(gpsCriteria, true);
				// Asks for updates at least 10 ms and 100 m apart. getBestProvider with true may
				// pick any enabled provider that fits the criteria, so both requests can target
				// the same provider.
				_locationManager.requestLocationUpdates(_locationManager
						.getBestProvider(gpsCriteria, true), 10, 100,
						_locationListener);

			}

			if (isAGPSenable) {
				Criteria agpsCriteria = getCriteria(LocationManager.NETWORK_PROVIDER);
				_locationManager.requestLocationUpdates(_locationManager
						.getBestProvider(agpsCriteria, true), 10, 100,
						_locationListener);
			}

		}
	}

	/**
	 * The GPS provider gets fine accuracy at high power, and any other name gets coarse accuracy
	 * at medium power. In both cases altitude, bearing and speed are not required, and cost is
	 * allowed.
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
}
