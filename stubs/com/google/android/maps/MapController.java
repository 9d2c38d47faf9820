/* Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves: moves and zooms its MapView. */
package com.google.android.maps;

/**
 * Moves and zooms one MapView. Moves are immediate: there is no animation.
 */
public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mMapView.setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mMapView.setCenter(point);
	}

	/**
	 * Clamps zoomLevel to 1..getMaxZoomLevel() and returns the level set.
	 */
	public int setZoom(int zoomLevel) {
		return mMapView.setZoom(zoomLevel);
	}
}
