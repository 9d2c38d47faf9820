package com.zalroria.rsa.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's Button, used in the layouts and looked up by the screens.
 */
public class RSAButton extends Button {

	public RSAButton(Context context) {
		super(context);
	}

	public RSAButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RSAButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
