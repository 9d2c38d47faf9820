package com.zalroria.rsa.utils;

import com.lanroren.toyota.utils.PhoneNumberUtil;

/**
 * Checks and formats of the VIN and phone fields.
 */
public class ParameterCheckHelper {

	/**
	 * @return true for a formatted phone number such as (555)123-4567
	 */
	public static boolean checkPhoneNumber(String phone) {
		return phone != null && phone.matches("\\(\\d{3}\\)\\d{3}-\\d{4}");
	}

	/**
	 * (555)123-4567 becomes 5551234567.
	 */
	public static String unFormatPhoneNumber(String phone) {
		return PhoneNumberUtil.decodePhoneNumber(phone);
	}

	/**
	 * 5551234567 becomes (555)123-4567; null stays null.
	 */
	public static String formatPhoneNumber(String phone) {
		return phone == null ? null : PhoneNumberUtil.encodePhoneNumber(phone);
	}

	/**
	 * @return true for a VIN: 17 upper-case letters and digits
	 */
	public static boolean checkUpperAndNumber(String vin) {
		return vin != null && vin.matches("[A-Z0-9]{17}");
	}
}
