/*
 * Immutable holder for the first-day-of-week choice; nothing else is stored.
 */
package com.wellador.secure;

/** Picker settings: the day weeks start on (0 or less = the calendar's own). */
public final class CalendarSettings {
    public final int firstDayOfWeek;

    public CalendarSettings(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }
}
