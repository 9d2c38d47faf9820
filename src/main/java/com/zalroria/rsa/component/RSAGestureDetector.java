package com.zalroria.rsa.component;

import android.content.Context;
import android.view.GestureDetector;
import android.view.View;

/**
 * Gesture detector that remembers the row being touched, so that the gesture callbacks of the
 * context (which must implement OnGestureListener) can act on that row.
 */
public class RSAGestureDetector extends GestureDetector {

	private View mBindView;

	public RSAGestureDetector(Context context) {
		super(context, (GestureDetector.OnGestureListener) context);
	}

	public void setBindView(View view) {
		mBindView = view;
	}

	public View getBindView() {
		return mBindView;
	}
}
