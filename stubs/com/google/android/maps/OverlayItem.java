/* Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves: one marker of an ItemizedOverlay. */
package com.google.android.maps;

/**
 * A point with a title and a snippet of text.
 */
public class OverlayItem {
	private final GeoPoint mPoint;
	private final String mTitle;
	private final String mSnippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}
}
