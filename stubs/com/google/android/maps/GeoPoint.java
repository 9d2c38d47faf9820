/* Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves: an immutable latitude/longitude pair. */
package com.google.android.maps;

/**
 * A position in microdegrees, e.g. 37.774929 becomes 37774929.
 */
public class GeoPoint {
	private final int mLatitudeE6;
	private final int mLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GeoPoint)) {
			return false;
		}
		GeoPoint other = (GeoPoint) o;
		return mLatitudeE6 == other.mLatitudeE6 && mLongitudeE6 == other.mLongitudeE6;
	}

	@Override
	public int hashCode() {
		return 31 * mLatitudeE6 + mLongitudeE6;
	}

	/** "latitudeE6,longitudeE6", e.g. "37774929,-122419415". */
	@Override
	public String toString() {
		return mLatitudeE6 + "," + mLongitudeE6;
	}
}
