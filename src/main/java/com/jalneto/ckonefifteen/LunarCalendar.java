/*
 * Converts a Gregorian date to its Chinese lunar day, month and year using one ICU
 * ChineseCalendar. The constructor or setNewDate positions that calendar, and every getter reads
 * from it. isNextDay and monthDays work on clones, so querying never moves the held date.
 */
package com.jalneto.ckonefifteen;

import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;

/**
 * A Gregorian date and its Chinese lunar date. Months are 1-based on both sides; the lunar year is
 * the Gregorian year in which that lunar year begins.
 */
public class LunarCalendar
{
	// ChineseCalendar's extended year counts from 2637 BC.
	private static final int YEAR_OFFSET = 2637;

	/**
	 * The single piece of state. It always holds the last date given to setNewDate.
	 */
	private final ChineseCalendar mLunar = new ChineseCalendar();

	public LunarCalendar(int day, int month, int year)
	{
		setNewDate(day, month, year);
	}

	public void setNewDate(int day, int month, int year)
	{
		// The month is shifted to GregorianCalendar's 0-based form and the day starts at local
		// midnight. For example, (10, 2, 2024) becomes lunar 2024/1/1.
		mLunar.setTimeInMillis(new GregorianCalendar(year, month - 1, day).getTimeInMillis());
	}

	public int getDay()
	{
		return mLunar.get(ChineseCalendar.DAY_OF_MONTH);
	}

	public int getMonth()
	{
		// ICU months are 0-based. A leap month carries the same number as the month it repeats and
		// differs only in IS_LEAP_MONTH.
		return mLunar.get(ChineseCalendar.MONTH) + 1;
	}

	public int getYear()
	{
		// For example, an extended year of 4661 gives 4661 − 2637 = 2024.
		return mLunar.get(ChineseCalendar.EXTENDED_YEAR) - YEAR_OFFSET;
	}

	/**
	 * Whether the next Gregorian day falls on the given lunar day.
	 */
	public boolean isNextDay(int day)
	{
		// The clone keeps add from moving mLunar. Adding one DATE rolls over the month end, so a
		// 29th in a 29-day month yields day 1.
		ChineseCalendar next = (ChineseCalendar) mLunar.clone();
		next.add(ChineseCalendar.DATE, 1);
		return next.get(ChineseCalendar.DAY_OF_MONTH) == day;
	}

	/**
	 * The number of days, 29 or 30, of the given lunar month; the leap month when this date
	 * stands in it.
	 */
	public int monthDays(int year, int month)
	{
		boolean bThisMonth = year == getYear() && month == getMonth();
		ChineseCalendar c = (ChineseCalendar) mLunar.clone();
		c.set(ChineseCalendar.EXTENDED_YEAR, year + YEAR_OFFSET);
		c.set(ChineseCalendar.MONTH, month - 1);
		// Only the year and month this date stands in keep its leap flag. Any other month is read
		// as the non-leap month. So 2023/2 counts 29 days from a date inside its leap month, but
		// 30 otherwise.
		c.set(ChineseCalendar.IS_LEAP_MONTH, bThisMonth ? mLunar.get(ChineseCalendar.IS_LEAP_MONTH) : 0);
		// Day 1 keeps the clone inside the chosen month before its length is read.
		c.set(ChineseCalendar.DAY_OF_MONTH, 1);
		return c.getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
	}
}
