package com.lanroren.toyota.component;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Body of the "where is my VIN" dialog: the help message; the dialog itself carries the button.
 */
public class VolvoView {

	private TextView mView;

	public VolvoView(Context context, int messageRes, int buttonRes) {
		mView = new TextView(context);
		mView.setText(messageRes);
		mView.setPadding(20, 20, 20, 20);
	}

	public View getView() {
		return mView;
	}
}
