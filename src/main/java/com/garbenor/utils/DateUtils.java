package com.garbenor.utils;

import java.util.Calendar;

/**
 * Calendar-day checks on millisecond times, in the default time zone.
 */
public class DateUtils {

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	public static boolean isToday(long time) {
		return isDateDayEqual(time, System.currentTimeMillis());
	}

	/**
	 * The same moment one day earlier.
	 */
	public static long getTimePrevDay(long time) {
		return time - DAY_MILLIS;
	}

	public static boolean isInCurrentYear(long time) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		c.setTimeInMillis(time);
		return c.get(Calendar.YEAR) == year;
	}

	/**
	 * True when both times fall on the same calendar day.
	 */
	public static boolean isDateDayEqual(long time1, long time2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(time1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(time2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}
}
