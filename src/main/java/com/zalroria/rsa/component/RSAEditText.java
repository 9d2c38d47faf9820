package com.zalroria.rsa.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's EditText, used in the layouts and looked up by the screens.
 */
public class RSAEditText extends EditText {

	public RSAEditText(Context context) {
		super(context);
	}

	public RSAEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RSAEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
