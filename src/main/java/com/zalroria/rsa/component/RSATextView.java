package com.zalroria.rsa.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's TextView, used in the layouts and looked up by the screens.
 */
public class RSATextView extends TextView {

	public RSATextView(Context context) {
		super(context);
	}

	public RSATextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RSATextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
