package com.lanroren.toyota.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows every letter in upper case; the text itself is left as typed.
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {

	private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
	private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	@Override
	protected char[] getOriginal() {
		return LOWER;
	}

	@Override
	protected char[] getReplacement() {
		return UPPER;
	}
}
