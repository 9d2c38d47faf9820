/*
 * Checks ParameterCheckHelper's VIN and phone rules and the phone formatting round trip. A VIN
 * must be exactly 17 upper-case letters or digits, and only the (xxx)xxx-xxxx form counts as a
 * valid phone.
 */
package com.zalroria.rsa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanroren.toyota.AppTestSupport;
import com.lanroren.toyota.utils.PhoneNumberUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParameterCheckHelperTest {

	@Test
	public void aVinIsSeventeenUpperCaseLettersAndDigits() {
		assertTrue(ParameterCheckHelper.checkUpperAndNumber(AppTestSupport.TOYOTA_VIN));
		// Lower case, 16 or 18 characters, a hyphen, an empty string and null all fail.
		for (String vin : new String[] { "4t1bf1fk8cu512345", "4T1BF1FK8CU51234", "4T1BF1FK8CU5123456", "4T1BF1FK8-U512345", "", null }) {
			assertFalse(vin, ParameterCheckHelper.checkUpperAndNumber(vin));
		}
	}

	@Test
	public void phoneNumbersAreCheckedFormattedAndUnformatted() {
		assertTrue(ParameterCheckHelper.checkPhoneNumber("(214)555-0123"));
		// Unformatted digits, a space, dashes only and an extra digit are all rejected.
		for (String phone : new String[] { "2145550123", "(214) 555-0123", "214-555-0123", "(214)555-01234", null }) {
			assertFalse(phone, ParameterCheckHelper.checkPhoneNumber(phone));
		}
		assertEquals("(214)555-0123", ParameterCheckHelper.formatPhoneNumber("2145550123"));
		assertEquals("2145550123", ParameterCheckHelper.unFormatPhoneNumber("(214)555-0123"));
		assertEquals("214-555-0123", PhoneNumberUtil.encodePhoneNumberWithLine("2145550123"));
		// Only ten digits are rewritten: null gives null, and seven digits, or a nine-digit string
		// to unformat, come back unchanged.
		assertNull(ParameterCheckHelper.formatPhoneNumber(null));
		assertEquals("5550123", ParameterCheckHelper.formatPhoneNumber("5550123"));
		assertEquals("214555012", ParameterCheckHelper.unFormatPhoneNumber("214555012"));
	}
}
