/*
 * Builds Android InputFilters that accept or reject each edit by checking a single character. That
 * is the only character of a one-character insertion, or the last character of a longer one, so
 * earlier characters in a paste are never tested. A rejection returns an empty source, which drops
 * the whole insertion. The VIN filter takes letters and digits up to 17 characters, the number
 * filter takes digits, and the address filter takes letters, digits, space, comma and period.
 */
package com.lanroren.toyota.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterFactory {
	public static InputFilter createVINInputFilter() {
		return new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {
				// Caps the field at 17 characters: a longer insertion is cut to the room left (the
				// replaced range counts as room), and once dest holds 17, every insertion is
				// dropped. Deletions still work because returning an empty source removes the range.
				if (dest.toString().length() < 17) {
					// For a deletion the source is empty and temp stays a space. The filter then
					// returns an empty source, which leaves the deletion as it is.
					char temp = ' ';
					if (source.length() == 1) {
						temp = source.charAt(0);
					} else if (source.length() > 1) {
						temp = source.charAt(source.length() - 1);
					}

					if (!((temp >= 'a' && temp <= 'z')
							|| (temp >= 'A' && temp <= 'Z')
							|| (temp >= '0' && temp <= '9'))) {
						source = "";
					} else if (source.length() > 17 - dest.length() + dend - dstart) {
						source = source.subSequence(0, 17 - dest.length() + dend - dstart);
					}
				} else {
					source = "";
				}

				return source;
			}
		};
	}
	
	public static InputFilter createNumberInputFilter() {
		return new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {
				char temp = ' ';
				if (source.length() == 1) {
					temp = source.charAt(0);
				} else if (source.length() > 1) {
					temp = source.charAt(source.length() - 1);
				}

				if (!(temp >= '0' && temp <= '9')) {
					source = "";
				}

				return source;
			}
		};
	}
	
	public static InputFilter createAddressInputFilter() {
		return new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				char temp = ' ';
				if (source.length() == 1) {
					temp = source.charAt(0);
				} else if (source.length() > 1) {
					temp = source.charAt(source.length() - 1);
				}

				if (!((temp >= 'a' && temp <= 'z') || (temp >= 'A' && temp <= 'Z') || (temp >= '0' && temp <= '9') || temp == ' ' || temp == ','
						|| temp == '.')) {
					source = "";
				}

				return source;
			}
		};
	}
}
