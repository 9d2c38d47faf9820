/*
 * Round-trips values through SharePreferencesHelper in one preferences file, "f". Each typed
 * getter must return what saveData stored, and delData must report whether the key existed.
 */
package com.zalroria.rsa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanroren.toyota.AppTestSupport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharePreferencesHelperTest {

	@Test
	public void valuesComeBackWithTheirTypes() throws Exception {
		Context c = AppTestSupport.context();
		assertTrue(SharePreferencesHelper.saveData(c, "f", "flag", Boolean.valueOf(true)));
		SharePreferencesHelper.saveData(c, "f", "backoff", Long.valueOf(120000L));
		SharePreferencesHelper.saveData(c, "f", "count", 3);
		// A JSONObject is stored in its string form and comes back only through getDataString.
		SharePreferencesHelper.saveData(c, "f", "json", new JSONObject("{\"Vin\":\"V\"}"));
		Map<String, Object> more = new HashMap<String, Object>();
		more.put("text", "a");
		more.put("off", false);
		// The map form adds its entries to the same file next to the keys saved before.
		SharePreferencesHelper.saveData(c, "f", more);
		assertTrue(SharePreferencesHelper.getDataBoolean(c, "f", "flag", false));
		assertFalse(SharePreferencesHelper.getDataBoolean(c, "f", "off", true));
		assertEquals(120000L, SharePreferencesHelper.getDataLong(c, "f", "backoff", 0));
		assertEquals(3, SharePreferencesHelper.getDataInt(c, "f", "count", 0));
		assertEquals("V", new JSONObject(SharePreferencesHelper.getDataString(c, "f", "json", null)).getString("Vin"));
		assertEquals("a", SharePreferencesHelper.getDataString(c, "f", "text", null));
		// Six keys: flag, backoff, count, json, text and off.
		assertEquals(6, SharePreferencesHelper.getDataMap(c, "f").size());
		// A missing key returns the default passed in.
		assertTrue(SharePreferencesHelper.getDataBoolean(c, "f", "missing", true));
	}

	@Test
	public void delDataTellsWhetherTheKeyWasThere() {
		Context c = AppTestSupport.context();
		SharePreferencesHelper.saveData(c, "f", "RegistrationId", "R1");
		// The first delete finds the key and returns true, the read then falls back to "none", and
		// a second delete returns false.
		assertTrue(SharePreferencesHelper.delData(c, "f", "RegistrationId"));
		assertEquals("none", SharePreferencesHelper.getDataString(c, "f", "RegistrationId", "none"));
		assertFalse(SharePreferencesHelper.delData(c, "f", "RegistrationId"));
	}
}
