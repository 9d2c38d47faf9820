package com.lanroren.toyota.adapters;

import android.content.Context;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * The dealer list rows. A row without an image value keeps the layout's own icon.
 */
public class RetailerLocatorAdapter extends SimpleAdapter {

	public RetailerLocatorAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public void setViewImage(ImageView v, String value) {
		if (value.length() > 0) {
			super.setViewImage(v, value);
		}
	}
}
