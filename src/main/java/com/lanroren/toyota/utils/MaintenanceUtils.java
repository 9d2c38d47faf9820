package com.lanroren.toyota.utils;

import android.content.Context;
import android.util.Log;

import com.lanroren.toyota.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class MaintenanceUtils {

	/**
	 * Reads the whole raw resource as text and parses it as one JSON object. I/O errors and
	 * malformed JSON propagate to the caller.
	 */
	public static JSONObject getMaintenanceJson(Context context) throws IOException, JSONException {
		// 得到资源中的Raw数据流
		InputStream is = context.getResources().openRawResource(R.raw.volvo_maintenance_schedule);
		// 每次读取的字符数
		int size = 0;
		// 读取Raw文件数据
		StringBuffer out = new StringBuffer();

		InputStreamReader inread = new InputStreamReader(is);

		// 得到数据，并将数据放到char数组中
		char[] buffer = new char[4096];

		// read returns -1 at end of stream. Each pass appends only the size characters actually
		// read, not the whole 4096 buffer. Closing the reader also closes the raw stream.
		try {
			for (size = inread.read(buffer); size != -1; size = inread.read(buffer)) {
				out.append(new String(buffer, 0, size));
			}
		} finally {
			inread.close();
		}
		JSONObject jsonObject = new JSONObject(out.toString());
		Log.i("MaintenanceUtils", jsonObject.toString());
		return jsonObject;
	}

}
