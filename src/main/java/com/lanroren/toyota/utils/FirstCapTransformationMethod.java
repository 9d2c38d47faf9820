package com.lanroren.toyota.utils;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

/**
 * Shows the first letter of each word in upper case; the text itself is left as typed.
 */
public class FirstCapTransformationMethod implements TransformationMethod {

	@Override
	public CharSequence getTransformation(final CharSequence source, View view) {
		// a live view of the source, so that typing shows at once
		return new CharSequence() {
			public int length() {
				return source.length();
			}

			public char charAt(int index) {
				char c = source.charAt(index);
				return index == 0 || source.charAt(index - 1) == ' ' ? Character.toUpperCase(c) : c;
			}

			public CharSequence subSequence(int start, int end) {
				return toString().substring(start, end);
			}

			@Override
			public String toString() {
				char[] chars = new char[length()];
				for (int i = 0; i < chars.length; i++) {
					chars[i] = charAt(i);
				}
				return new String(chars);
			}
		};
	}

	@Override
	public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
	}
}
