package com.zalroria.rsa.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads properties files from the app's assets, each once.
 */
public class PropertiesHelper {

	private static PropertiesHelper sInstance;

	private Context mContext;
	private Map<String, Properties> mFiles = new HashMap<String, Properties>();

	private PropertiesHelper(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized PropertiesHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PropertiesHelper(context);
		}
		return sInstance;
	}

	/**
	 * @return the value of key in the asset file at path, or defValue when the file or key is
	 *         missing
	 */
	public synchronized String getProperty(String path, String key, String defValue) {
		Properties properties = mFiles.get(path);
		if (properties == null) {
			properties = new Properties();
			try {
				InputStream in = mContext.getAssets().open(path);
				try {
					properties.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				LogTool.e("PropertiesHelper", path, e);
			}
			mFiles.put(path, properties);
		}
		return properties.getProperty(key, defValue);
	}
}
