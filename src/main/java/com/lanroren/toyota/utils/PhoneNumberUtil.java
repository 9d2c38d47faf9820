/*
 * Converts between ten bare digits and display forms of a phone number. The encoders format a
 * 10-character string that checkPhoneNumber rejects, so 5551234567 becomes (555)123-4567 or
 * 555-123-4567. Any input that doesn't meet a method's length and check condition is returned
 * unchanged.
 */
package com.lanroren.toyota.utils;

import com.zalroria.rsa.utils.ParameterCheckHelper;

public class PhoneNumberUtil {

	public static String encodePhoneNumber(String str) {
		String result = str;

		if (str.length() == 10 && !ParameterCheckHelper.checkPhoneNumber(str)) {
			String first = str.substring(0, 3);
			String second = str.substring(3, 6);
			String third = str.substring(6, 10);
			result = "(" + first + ")" + second + "-" + third;
		}
		return result;
	}

	public static String encodePhoneNumberWithLine(String str) {
		String result = str;

		if (str.length() == 10 && !ParameterCheckHelper.checkPhoneNumber(str)) {
			String first = str.substring(0, 3);
			String second = str.substring(3, 6);
			String third = str.substring(6, 10);
			result = first + "-" + second + "-" + third;
		}
		return result;
	}

	public static String decodePhoneNumber(String str) {
		String result = str;

		// Takes digits by fixed positions from a 13-character accepted string, so "(555)123-4567"
		// gives 555 + 123 + 4567 = 5551234567.
		if (str.length() == 13 && ParameterCheckHelper.checkPhoneNumber(str)) {
			String first = str.substring(1, 4);
			String second = str.substring(5, 8);
			String third = str.substring(9, 13);
			result = first + second + third;
		}
		return result;
	}
}
