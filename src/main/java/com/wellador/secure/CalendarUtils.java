/*
 * Static helpers that build Calendar instances in the UTC zone: a copy of a given instant, or
 * today's date at midnight.
 */
package com.wellador.secure;

import java.util.Calendar;
import java.util.TimeZone;

/** Calendars in UTC, as the date picker keeps its dates. */
public final class CalendarUtils {
    private CalendarUtils() {
    }

    /** A UTC calendar at the given time, or now when other is null. */
    public static Calendar getCalendar(Calendar other) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (other != null) {
            // Only the instant is copied, not the other calendar's zone, so the result reads that
            // instant in UTC.
            calendar.setTimeInMillis(other.getTimeInMillis());
        }
        return calendar;
    }

    public static Calendar copyOf(Calendar calendar) {
        return getCalendar(calendar);
    }

    /** Today at midnight, UTC. */
    public static Calendar today() {
        // The date is read in the device's default zone and then set on a cleared UTC calendar.
        // The result is the local date at 00:00 UTC, because clear zeroes the hour and the smaller
        // fields.
        Calendar now = Calendar.getInstance();
        Calendar today = getCalendar(null);
        today.clear();
        today.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        return today;
    }
}
