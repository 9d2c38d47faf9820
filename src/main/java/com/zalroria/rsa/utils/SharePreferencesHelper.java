package com.zalroria.rsa.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Typed access to the app's preference files. Booleans, longs, ints and floats keep their type;
 * every other value, a JSONObject included, is stored as its text.
 */
public class SharePreferencesHelper {

	private static SharedPreferences preferences(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	private static void put(SharedPreferences.Editor editor, String key, Object value) {
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			editor.putString(key, value == null ? null : value.toString());
		}
	}

	/**
	 * @return true when the value was written
	 */
	public static boolean saveData(Context context, String fileName, String key, Object value) {
		SharedPreferences.Editor editor = preferences(context, fileName).edit();
		put(editor, key, value);
		return editor.commit();
	}

	public static boolean saveData(Context context, String fileName, Map<String, Object> data) {
		SharedPreferences.Editor editor = preferences(context, fileName).edit();
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			put(editor, entry.getKey(), entry.getValue());
		}
		return editor.commit();
	}

	public static String getDataString(Context context, String fileName, String key, String defValue) {
		return preferences(context, fileName).getString(key, defValue);
	}

	public static boolean getDataBoolean(Context context, String fileName, String key, boolean defValue) {
		return preferences(context, fileName).getBoolean(key, defValue);
	}

	public static int getDataInt(Context context, String fileName, String key, int defValue) {
		return preferences(context, fileName).getInt(key, defValue);
	}

	public static long getDataLong(Context context, String fileName, String key, long defValue) {
		return preferences(context, fileName).getLong(key, defValue);
	}

	/**
	 * @return a copy of every key and value of the file
	 */
	public static Map<String, Object> getDataMap(Context context, String fileName) {
		return new HashMap<String, Object>(preferences(context, fileName).getAll());
	}

	/**
	 * @return true when the key was there and its removal was written
	 */
	public static boolean delData(Context context, String fileName, String key) {
		SharedPreferences prefs = preferences(context, fileName);
		return prefs.contains(key) && prefs.edit().remove(key).commit();
	}
}
