package com.zalroria.rsa.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The phone field of the profile rows; the adapters give it a digits-only filter.
 */
public class PhoneNumberEdit extends RSAEditText {

	public PhoneNumberEdit(Context context) {
		super(context);
	}

	public PhoneNumberEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhoneNumberEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
