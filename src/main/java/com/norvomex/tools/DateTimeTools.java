/*
 * Wraps one SimpleDateFormat built from the constructor's pattern, so every instance reads and
 * writes date text in that one pattern. The hour and weekday helpers ignore the pattern and read a
 * default Calendar instead.
 */
package com.norvomex.tools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Converts between milliseconds and date text in the pattern given to the constructor, e.g.
 * "yyyy-MM-dd" or "yyyy-MM-ddHH:mm:ss", in the default time zone.
 */
public class DateTimeTools {

	private SimpleDateFormat format;

	public DateTimeTools(String pattern) {
		format = new SimpleDateFormat(pattern);
	}

	public String getStringTimeForLong(long time) {
		return format.format(new Date(time));
	}

	/** Hour of the day, 0 to 23. */
	public int getHourForLong(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.get(Calendar.HOUR_OF_DAY);
	}

	/** Day of the week, 1 = Monday to 7 = Sunday. */
	public int getDayForLong(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting 1 gives Sunday 0,
		// which becomes 7, so Saturday's 7 turns into 6.
		int day = c.get(Calendar.DAY_OF_WEEK) - 1;
		return day == 0 ? 7 : day;
	}

	/**
	 * Rewrites a date in the pattern, e.g. "2024-5-3" as "2024-05-03". Text in the locale's medium
	 * date format (DateShare.getMonthsAfter) is read too; anything else comes back unchanged.
	 */
	public String getFormatDate(String date) {
		try {
			// Parsing and then formatting with the same pattern pads each field to the pattern's
			// width. The default parser is lenient, so out-of-range fields roll over; month 13,
			// for example, moves into the next year.
			return format.format(format.parse(date));
		} catch (ParseException e) {
		}
		try {
			return format.format(DateFormat.getDateInstance(DateFormat.MEDIUM).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/** Milliseconds for text in the pattern, 0 when it cannot be read. */
	public long getLongTimeForString(String date) {
		try {
			return format.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			// 0 is also the epoch itself, so callers cannot tell an unreadable string from that
			// instant.
			return 0;
		}
	}

	public Date getDateForLong(long time) {
		return new Date(time);
	}

}
