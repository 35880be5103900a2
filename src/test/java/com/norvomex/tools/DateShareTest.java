/*
 * Checks date arithmetic for month-based deposit terms, and number formatting under a locale that
 * writes decimal commas.
 */
package com.norvomex.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

public class DateShareTest {

	@Test
	public void depositStartDateIsReadableForMonthTerms() {
		String start = DateShare.getDaysBefore("2024-05-15", "3个月");
		assertEquals("2024-02-15", start);
		// In leap year 2024, Feb 15 to May 15 spans 14 + 31 + 30 + 15 = 90 days. getDays writes
		// its result without zero padding, unlike getDaysBefore.
		assertEquals(90f, DateShare.getQuot("2024-05-15", start), 0f);
		// a day the earlier month lacks gives its last day
		assertEquals("2024-2-29", DateShare.getDays("2024-05-31", "3个月"));
	}

	@Test
	public void twoDecimalsOnADeviceThatWritesDecimalCommas() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals(3.14, DateShare.formatDouble(3.14159), 0);
			assertEquals("3.14", DateShare.formatString("3.14159"));
		} finally {
			Locale.setDefault(locale);
		}
	}
}
