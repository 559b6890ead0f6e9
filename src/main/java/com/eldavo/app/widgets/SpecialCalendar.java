package com.eldavo.app.widgets;

import java.util.Calendar;

/**
 * Month facts for the calendar grid. Months are 1-based.
 */
public class SpecialCalendar {

	public boolean isLeapYear(int year) {
		// Gregorian rule: 1900 is not a leap year, 2000 is.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/**
	 * Month 0 is taken as the December before, so the previous month of January has 31 days.
	 */
	public int getDaysOfMonth(boolean isLeapyear, int month) {
		switch (month) {
		case 2:
			return isLeapyear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/**
	 * Weekday of the 1st, 0 = Sunday to 6 = Saturday: the number of blank cells before it.
	 */
	public int getWeekdayOfMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time, so only year, month and day 1 count. Calendar months are
		// 0-based, hence month - 1.
		c.clear();
		c.set(year, month - 1, 1);
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
