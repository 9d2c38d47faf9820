/*
 * Axis-aligned latitude/longitude box whose four bounds are stored as microdegrees, meaning
 * degrees times one million as an int. It can be built from two GeoPoint corners, from degrees, or
 * from raw microdegree values. It can return its corners and centre, merge with another box, and
 * test corner overlap.
 */
package com.lanroren.toyota.models;

import com.google.android.maps.GeoPoint;

public class LocationRect {
	/**
	 * All four bounds share the microdegree unit expected by GeoPoint.
	 */
	private int mNorthE6;
	private int mEastE6;
	private int mSouthE6;
	private int mWestE6;

	/**
	 * The top-left corner supplies north and west; the bottom-right corner supplies south and
	 * east.
	 */
	public LocationRect(GeoPoint topLeft, GeoPoint bottomRight) {
		this.mNorthE6 = topLeft.getLatitudeE6();
		this.mWestE6 = topLeft.getLongitudeE6();
		this.mSouthE6 = bottomRight.getLatitudeE6();
		this.mEastE6 = bottomRight.getLongitudeE6();
	}

	/**
	 * The int cast truncates toward zero: 35.5 becomes 35500000, and -0.0000015 gives -1.5 and
	 * then -1.
	 */
	public LocationRect(double north, double east, double south, double west) {
		this.mNorthE6 = (int) (north * 1E6);
		this.mEastE6 = (int) (east * 1E6);
		this.mSouthE6 = (int) (south * 1E6);
		this.mWestE6 = (int) (west * 1E6);
	}
	
	/**
	 * Takes values already in microdegrees, in north, east, south, west order; join relies on this
	 * order.
	 */
	public LocationRect(int north, int east, int south, int west){
		this.mNorthE6 = north;
		this.mEastE6 = east;
		this.mSouthE6 = south;
		this.mWestE6 = west;
	}

	public int getNorthE6() {
		return this.mNorthE6;
	}

	public int getSouthE6() {
		return this.mSouthE6;
	}

	public int getWestE6() {
		return this.mWestE6;
	}

	public int getEastE6() {
		return this.mEastE6;
	}

	public GeoPoint getTopLeft() {
		return new GeoPoint(mNorthE6, mWestE6);
	}

	public GeoPoint getBottomRight() {
		return new GeoPoint(mSouthE6, mEastE6);
	}
	
	/**
	 * The sums are divided as integers: north 10000001 and south 0 give a centre latitude of
	 * 5000000.
	 */
	public GeoPoint getCenter() {
		int centerLatE6 = (mNorthE6 + mSouthE6) / 2;
		int centerLonE6 = (mWestE6 + mEastE6) / 2;
		return new GeoPoint(centerLatE6, centerLonE6);
	}

	/**
	 * Keeps the larger north and east and the smaller south and west, giving the box that covers
	 * both. A null argument returns this same instance, not a copy.
	 */
	public LocationRect join(LocationRect locationRect) {
		LocationRect result = this;
		if (null != locationRect) {
			int northE6 = (this.mNorthE6 < locationRect.getNorthE6() ? locationRect.getNorthE6() : this.mNorthE6);
			int southE6 = (this.mSouthE6 > locationRect.getSouthE6() ? locationRect.getSouthE6() : this.mSouthE6);
			int eastE6 = (this.mEastE6 < locationRect.getEastE6() ? locationRect.getEastE6() : this.mEastE6);
			int westE6 = (this.mWestE6 > locationRect.getWestE6() ? locationRect.getWestE6() : this.mWestE6);
			result = new LocationRect(northE6, eastE6, southE6, westE6);
		}
		return result;
	}

	/**
	 * True when this box's north-east corner or its south-west corner lies strictly inside the
	 * given box, so corners exactly on an edge do not count. For a given box with N=10, S=0, E=10,
	 * W=0, a box with north 5 and east 5 matches. A null argument throws NullPointerException.
	 */
	public boolean isWithinArea(LocationRect locationRect) {
		int north = locationRect.getNorthE6();
		int east = locationRect.getEastE6();
		int south = locationRect.getSouthE6();
		int west = locationRect.getWestE6();
		return (this.mNorthE6 < north && this.mNorthE6 > south && this.mEastE6 > west && this.mEastE6 < east)
				|| (this.mSouthE6 > south && this.mSouthE6 < north
						&& this.mWestE6 > west && this.mWestE6< east) ;
	}
	
	@Override
	public String toString() {
		return "LocationRect.fromCorners(" + getTopLeft().toString() + "," + getBottomRight().toString() + ")";
	}
}
