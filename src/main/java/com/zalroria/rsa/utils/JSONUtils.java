package com.zalroria.rsa.utils;

import com.zalroria.rsa.models.RSAObject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads toJSON output back into models, and tests JSON for content.
 */
public class JSONUtils {

	/**
	 * Copies each key of json into the target's property of that name; keys without a property
	 * are skipped.
	 *
	 * @return target
	 */
	public static Object parseJSON(JSONObject json, Object target) throws JSONException, IllegalAccessException,
			InvocationTargetException, NoSuchFieldException, InstantiationException {
		for (Field field : RSAObject.properties(target.getClass())) {
			String key = field.getName();
			if (!json.has(key)) {
				continue;
			}
			Object value = json.get(key);
			if (JSONObject.NULL.equals(value)) {
				if (!field.getType().isPrimitive()) {
					field.set(target, null);
				}
			} else if (field.getType() == int.class) {
				field.setInt(target, json.getInt(key));
			} else if (field.getType() == double.class) {
				field.setDouble(target, json.getDouble(key));
			} else if (field.getType() == boolean.class) {
				field.setBoolean(target, json.getBoolean(key));
			} else if (RSAObject.class.isAssignableFrom(field.getType())) {
				field.set(target, parseJSON(json.getJSONObject(key), field.getType().newInstance()));
			} else {
				field.set(target, json.getString(key));
			}
		}
		return target;
	}

	/**
	 * @return true when json is null or every value is null, JSON null or ""
	 */
	public static boolean isEmpty(JSONObject json) {
		if (json == null) {
			return true;
		}
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			Object value = json.opt(keys.next());
			if (value != null && !JSONObject.NULL.equals(value) && !"".equals(value)) {
				return false;
			}
		}
		return true;
	}
}
