/*
 * Checks LunarCalendar on fixed dates, so results do not depend on the run date. The tests cover
 * conversion across lunar month and new-year starts, month length in and out of a leap month, and
 * isNextDay at a month end.
 */
package com.jalneto.ckonefifteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LunarCalendarTest
{
	private static void assertLunar(LunarCalendar lunar, int year, int month, int day)
	{
		assertEquals(year, lunar.getYear());
		assertEquals(month, lunar.getMonth());
		assertEquals(day, lunar.getDay());
	}

	@Test
	public void convertsGregorianDatesAcrossMonthAndYearStarts()
	{
		LunarCalendar lunar = new LunarCalendar(15, 12, 2026);
		assertLunar(lunar, 2026, 11, 7);
		lunar.setNewDate(20, 4, 2023);
		assertLunar(lunar, 2023, 3, 1);
		lunar.setNewDate(9, 2, 2024);
		// 9 Feb 2024 is the last day of lunar 2023/12, so the lunar year stays 2023 in Gregorian
		// 2024.
		assertLunar(lunar, 2023, 12, 30);
		lunar.setNewDate(10, 2, 2024);
		// The next day begins lunar 2024, month and day resetting to 1.
		assertLunar(lunar, 2024, 1, 1);
	}

	@Test
	public void monthDaysGivesTheLeapMonthOnlyWhenTheDateStandsInIt()
	{
		// 22 Mar 2023 and 20 Feb 2023 are both lunar 2023/2/1. The first stands in the leap month
		// (29 days), the second in the regular one (30).
		LunarCalendar lunar = new LunarCalendar(22, 3, 2023);
		assertLunar(lunar, 2023, 2, 1);
		assertEquals(29, lunar.monthDays(2023, 2));
		lunar.setNewDate(20, 2, 2023);
		assertLunar(lunar, 2023, 2, 1);
		assertEquals(30, lunar.monthDays(2023, 2));
		lunar.setNewDate(15, 12, 2026);
		assertEquals(30, lunar.monthDays(2026, 11));
		// Asked from a date in 2026, month 2023/3 is not the current month, so it is read as the
		// non-leap month.
		assertEquals(29, lunar.monthDays(2023, 3));
	}

	@Test
	public void isNextDayLooksAcrossTheMonthEnd()
	{
		LunarCalendar lunar = new LunarCalendar(19, 4, 2023);
		assertEquals(29, lunar.getDay());
		// The month ending on this 29th has 29 days, so the next day is 1, not 30.
		assertTrue(lunar.isNextDay(1));
		assertFalse(lunar.isNextDay(30));
		lunar.setNewDate(3, 5, 2023);
		// So 3 May 2023 is lunar day 14.
		assertTrue(lunar.isNextDay(15));
		assertFalse(lunar.isNextDay(1));
	}
}
