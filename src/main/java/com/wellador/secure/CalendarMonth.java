/*
 * Normalizes any calendar to the first day of its month, in a UTC copy, and caches that month's
 * length.
 */
package com.wellador.secure;

import java.util.Calendar;

/** One month of the date picker: its first day, its length and the length of a week. */
public final class CalendarMonth {
    public final Calendar calendar;
    public final int daysInMonth;
    public final int daysInWeek;

    public CalendarMonth(Calendar rawCalendar) {
        // Copying first keeps the caller's calendar unchanged when the day is set to 1.
        Calendar first = CalendarUtils.copyOf(rawCalendar);
        first.set(Calendar.DAY_OF_MONTH, 1);
        this.calendar = first;
        this.daysInMonth = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        // getMaximum gives the largest DAY_OF_WEEK value, 7 on a Gregorian calendar, and not a
        // count tied to this month.
        this.daysInWeek = first.getMaximum(Calendar.DAY_OF_WEEK);
    }
}
