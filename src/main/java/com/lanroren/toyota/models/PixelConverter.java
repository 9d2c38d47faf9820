/*
 * Converts between GeoPoints and pixel positions with spherical Mercator math, where zoom level z
 * maps the world onto a square 2^(z-1) tiles of 256 pixels wide. geopointToPixels and the
 * two-argument geopointToPoint take the zoom as a parameter. The remaining methods use the map
 * view's current zoom, which updateScaleForZoom copies into the fields before each use.
 */
package com.lanroren.toyota.models;

import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

public final class PixelConverter {

	private int mTiles;
	private double mCircumference;
	private double mRadius;
	private MapView mMapView;

	public PixelConverter(MapView mapView) {
		mMapView = mapView;

	}

	/**
	 * Example: zoom 3 gives 4 tiles, a circumference of 1024 pixels and a radius of about 162.97.
	 */
	private void updateScaleForZoom() {
		mTiles = 1 << (mMapView.getZoomLevel() - 1);
		mCircumference = mTiles * 256;
		mRadius = mCircumference / (2 * Math.PI);
	}

	public Pixels geopointToPixels(GeoPoint current, GeoPoint centerCoordinate, int zoomLevel) {
		Pixels out = new Pixels();
		Point p = geopointToPoint(current, zoomLevel);
		Point c = geopointToPoint(centerCoordinate, zoomLevel);
		// Shifts the offset from the centre by half the view size. For example, a point 100 pixels
		// east of the centre on a 480-pixel-wide view gets x = 340.
		out.set(p.x - c.x + mMapView.getWidth() / 2, p.y - c.y + mMapView.getHeight() / 2);
		return out;
	}

	public Point geopointToPoint(GeoPoint gp) {
		updateScaleForZoom();
		Point ret = new Point();
		double longitude = gp.getLongitudeE6() / 1E6 * Math.PI / 180;
		ret.x = (int) (mCircumference / 2 + mRadius * longitude);
		double latitude = gp.getLatitudeE6() / 1E6 * Math.PI / 180;
		ret.y = (int) (mCircumference / 2 - mRadius / 2 * Math.log((1 + Math.sin(latitude)) / (1 - Math.sin(latitude))));
		return ret;
	}
	

	public Point geopointToPoint(GeoPoint gp,int zoomLevel) {
		// zoomLevel must be at least 1; with 0 the shift count is -1, which Java masks to 31,
		// giving a negative tile count.
		int tiles = 1 << (zoomLevel-1);
		double circumference =  tiles * 256;
		double radius = circumference / (2 * Math.PI);
		Point ret = new Point();
		double longitude = gp.getLongitudeE6() / 1E6 * Math.PI / 180;
		ret.x = (int) (circumference / 2 + radius * longitude);
		double latitude = gp.getLatitudeE6() / 1E6 * Math.PI / 180;
		// At the equator the logarithm is 0, so y is half the circumference; as latitude nears
		// ±90° the value grows without bound.
		ret.y = (int) (circumference / 2 - radius / 2 * Math.log((1 + Math.sin(latitude)) / (1 - Math.sin(latitude))));
		return ret;
	}
	
	/**
	 * x and y are offsets from the view's top-left corner, measured against the map's current
	 * centre.
	 */
	public GeoPoint pixelsToCoordinate(int x, int y) {
		Point c = geopointToPoint(mMapView.getMapCenter());
		c.x = c.x - mMapView.getWidth() / 2 + x;
		c.y = c.y - mMapView.getHeight() / 2 + y;
		return pointToCoordinate(c);
	}

	public GeoPoint pointToCoordinate(Point p) {
		updateScaleForZoom();
		double longtitude = (p.x - mCircumference / 2) / mRadius;
		longtitude = longtitude * 180 / Math.PI;
		int long1E6 = (int) (longtitude * 1E6);
		// Inverts the Mercator y formula above; casting to int afterwards truncates toward zero.
		double latitudeRadians = Math.PI / 2 - 2 * Math.atan(Math.exp((p.y - mCircumference / 2) / mRadius));
		double latitude = latitudeRadians * 180 / Math.PI;
		int lat1E6 = (int) (latitude * 1E6);

		return (new GeoPoint(lat1E6, long1E6));
	}
}
