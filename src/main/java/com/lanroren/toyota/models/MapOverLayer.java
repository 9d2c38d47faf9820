package com.lanroren.toyota.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Map overlay of the items given to addOverlay, all drawn with one marker anchored at its bottom
 * centre.
 */
public class MapOverLayer extends ItemizedOverlay<OverlayItem> {
	private List<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

	/** context is not used. */
	public MapOverLayer(Drawable marker, Context context) {
		super(boundCenterBottom(marker));
	}

	/** Adds item and repopulates, so the base class reads the new size(). */
	public void addOverlay(OverlayItem item) {
		mOverlays.add(item);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}
}
