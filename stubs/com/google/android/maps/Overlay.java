/* Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves: the base of the layers a MapView holds. */
package com.google.android.maps;

/**
 * A layer of a MapView. Nothing is drawn; a layer only receives taps.
 */
public abstract class Overlay {

	/**
	 * Called by the MapView for a tap at p, top layer first. Returns true to consume the tap.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
