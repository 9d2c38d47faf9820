package com.zalroria.rsa.models;

import android.content.Context;

import com.lanroren.toyota.utils.RSAUtils;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.utils.ParameterCheckHelper;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the models. Each instance field is a property whose name is both the JSON key and the
 * tag the screens use, so toJSON, setProperty and getProperty work on any subclass.
 */
public class RSAObject implements Serializable {

	private static final long serialVersionUID = 1L;

	protected transient Context mContext;

	/**
	 * Instance fields of the subclasses, base class fields first; statics and transients are left
	 * out.
	 */
	public static List<Field> properties(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		if (clazz != null && clazz != RSAObject.class && clazz != Object.class) {
			fields.addAll(properties(clazz.getSuperclass()));
			for (Field field : clazz.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private Field property(String tag) throws RSAException {
		for (Field field : properties(getClass())) {
			if (field.getName().equals(tag)) {
				return field;
			}
		}
		throw new RSAException("No property " + tag + " in " + getClass().getSimpleName());
	}

	/**
	 * Null values are written as JSONObject.NULL so that every key is present; nested models are
	 * written as objects.
	 */
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		for (Field field : properties(getClass())) {
			try {
				Object value = field.get(this);
				if (value instanceof RSAObject) {
					value = ((RSAObject) value).toJSON();
				}
				json.put(field.getName(), value == null ? JSONObject.NULL : value);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return json;
	}

	public void setProperty(String tag, String value) throws RSAException {
		Field field = property(tag);
		try {
			if (field.getType() == int.class) {
				field.setInt(this, value == null || value.length() == 0 ? 0 : Integer.parseInt(value));
			} else {
				field.set(this, value);
			}
		} catch (NumberFormatException e) {
			throw new RSAException(e);
		} catch (IllegalAccessException e) {
			throw new RSAException(e);
		}
	}

	public String getProperty(String tag) throws RSAException {
		try {
			Object value = property(tag).get(this);
			return value == null ? null : value.toString();
		} catch (IllegalAccessException e) {
			throw new RSAException(e);
		}
	}

	/**
	 * @return "" when the value has the form the tag needs (an empty value always has), otherwise
	 *         the name of the string resource that explains the error
	 */
	public String validFormat(String tag, String value) {
		if (value == null || value.length() == 0) {
			return "";
		}
		if ("Name".equals(tag) && !value.matches("[A-Za-z][A-Za-z .'-]*")) {
			return "name_error";
		}
		if ("Email".equals(tag) && !value.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
			return "mail_error";
		}
		if ("Phone".equals(tag) && !ParameterCheckHelper.checkPhoneNumber(value)) {
			return "phone_error";
		}
		if ("Zip".equals(tag) && !RSAUtils.validateZicope(value)) {
			return "zip_error";
		}
		return "";
	}

	/**
	 * @return "" when the required properties are filled, otherwise one line per missing property
	 */
	public String validRequired() {
		return "";
	}

	/**
	 * @return the id of the string resource with that name, or 0 when there is none
	 */
	public int getStringID(String resName) {
		return mContext.getResources().getIdentifier(resName, "string", mContext.getPackageName());
	}
}
