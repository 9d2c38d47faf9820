/* Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves: a layer of markers that finds the tapped one and tracks a focused item. */
package com.google.android.maps;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of items that share one marker. Subclasses supply the items through size() and
 * createItem(int) and call populate() after each change.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable mDefaultMarker;
	private final List<Item> mItems = new ArrayList<Item>();
	private Item mFocus;
	private OnFocusChangeListener mOnFocusChangeListener;

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	/**
	 * Sets the marker's bounds from its intrinsic size so that its bottom centre is at 0,0, the
	 * item's point.
	 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items again: createItem(i) for i in 0..size()-1. */
	protected final void populate() {
		mItems.clear();
		int n = size();
		for (int i = 0; i < n; i++) {
			mItems.add(createItem(i));
		}
	}

	/** Called with the index of a tapped item. Returns true if the tap was handled. */
	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * Finds the topmost populated item whose marker, bottom-centre anchored at the item's point,
	 * covers the tapped pixel, focuses it and returns onTap(index). A tap beside every marker
	 * clears the focus and returns false.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		if (mDefaultMarker == null) {
			return false;
		}
		int w = mDefaultMarker.getIntrinsicWidth(), h = mDefaultMarker.getIntrinsicHeight();
		Point tap = mapView.toPixels(p);
		for (int i = mItems.size() - 1; i >= 0; i--) {
			Point at = mapView.toPixels(mItems.get(i).getPoint());
			int left = at.x - w / 2;
			if (tap.x >= left && tap.x < left + w && tap.y >= at.y - h && tap.y <= at.y) {
				setFocus(mItems.get(i));
				return onTap(i);
			}
		}
		setFocus(null);
		return false;
	}

	/** Focuses item (null for none) and tells the listener when the focus changes. */
	public void setFocus(Item item) {
		if (item == mFocus) {
			return;
		}
		mFocus = item;
		if (mOnFocusChangeListener != null) {
			mOnFocusChangeListener.onFocusChanged(this, item);
		}
	}

	public Item getFocus() {
		return mFocus;
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		mOnFocusChangeListener = listener;
	}

	@SuppressWarnings("rawtypes")
	public static interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus);
	}
}
