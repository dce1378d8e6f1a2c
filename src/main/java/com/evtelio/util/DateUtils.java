/*
 * Formats epoch times with a pattern the caller gives; the seconds overload converts to
 * milliseconds and delegates.
 */
package com.evtelio.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class DateUtils {

	/**
	 * @param time 秒
	 */
	public static String timeToDate(int time, String pattern) {
		// Multiplying by 1000L makes the product a long, so 2000000000 seconds gives 2000000000000
		// ms instead of overflowing int.
		return timeToDate(time * 1000L, pattern);
	}

	/**
	 * @param time 毫秒
	 */
	public static String timeToDate(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}
}
