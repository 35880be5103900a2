package com.norvomex.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateShareTest {

	@Test
	public void depositStartDateIsReadableForMonthTerms() {
		String start = DateShare.getDaysBefore("2024-05-15", "3个月");
		assertEquals("2024-02-15", start);
		assertEquals(90f, DateShare.getQuot("2024-05-15", start), 0f);
	}
}
