/*
 * Converts epoch milliseconds to and from the gateway's UTC text form.
 */
package com.zalroria.rsa.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times as the gateway's JSON carries them: ISO 8601 in UTC, e.g. 2026-12-16T09:48:08Z.
 */
public class TimeFormatUtils {

	private static final String JSON_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";

	/**
	 * A new formatter per call, since SimpleDateFormat is not thread-safe; Locale.US keeps the
	 * digits ASCII.
	 */
	private static SimpleDateFormat format() {
		SimpleDateFormat format = new SimpleDateFormat(JSON_TIME_PATTERN, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	public static String getJsonTime(long millis) {
		return format().format(new Date(millis));
	}

	/**
	 * Text with fractional seconds, such as 09:48:08.123Z, fails the literal Z and throws
	 * ParseException.
	 */
	public static long parseJsonTime(String time) throws ParseException {
		return format().parse(time).getTime();
	}
}
