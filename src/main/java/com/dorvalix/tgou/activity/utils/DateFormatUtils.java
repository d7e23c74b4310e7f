/*
 * Formatting helpers for millisecond values. One formats a timestamp as month-day hour:minute in
 * the default locale and time zone. The others split a duration into whole days and the hour,
 * minute and second parts left over, which suits a countdown. For example, 90061000 ms gives 1
 * day, 1 h, 1 min and 1 s.
 */
package com.dorvalix.tgou.activity.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {

	public static String millis2Str(long millis) {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(millis));
	}

	public static long millis2Day(long ms) {
		return ms / 86400000L;
	}

	public static long millis2Hour(long ms) {
		// Hours wrap at 24 because days are counted separately. For example, 25 whole hours shows
		// as 1.
		return ms / 3600000L % 24;
	}

	public static long millis2Min(long ms) {
		return ms / 60000L % 60;
	}

	public static long millis2Sec(long ms) {
		return ms / 1000L % 60;
	}
}
