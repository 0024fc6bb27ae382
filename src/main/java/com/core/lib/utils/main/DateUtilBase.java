/*
 * Reads the current year, day of month and epoch milliseconds from the default calendar and clock,
 * and formats a Date with a pattern in the default locale, building a new formatter on each call.
 */
package com.core.lib.utils.main;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date helpers. */
public class DateUtilBase {
	public static int getThisYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** Day of the current month, 1..31. */
	public static int getTadayOfMonth() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public static long getNowTimeInMillis() {
		return System.currentTimeMillis();
	}

	public static String stringFromDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}
}
