/*
 * Lays out one calendar month as a grid of day cells for an adapter view. getCount returns the
 * constant MAX_CELLS, and getFirstDayOffset sets how many leading cells stay blank. getItem and
 * getView both turn a position into a day by subtracting that offset, so positions before the
 * first day or after the last day show no day. dayRenderer is created on the first getView call
 * and kept afterwards.
 */
package com.wellador.secure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellador.retail.R;

import java.util.Calendar;

public final class CalendarGridAdapter extends BaseAdapter {
    public static final int MAX_WEEKS;
    public static final int MAX_CELLS;
    public final CalendarMonth month;
    public final CalendarSettings dateSelector;
    public CalendarDayStyle dayRenderer;

    static {
        // Field 4 of java.util.Calendar is WEEK_OF_MONTH; this takes its largest possible value
        // for the calendar returned by CalendarUtils.
        MAX_WEEKS = CalendarUtils.getCalendar(null).getMaximum(4);
        // Largest DAY_OF_MONTH plus largest DAY_OF_WEEK minus one fits a longest month that starts
        // on a week's last day, e.g. 31 + 7 - 1 = 37 cells for a Gregorian calendar.
        MAX_CELLS = CalendarUtils.getCalendar(null).getMaximum(5) + (CalendarUtils.getCalendar(null).getMaximum(7) - 1);
    }

    public CalendarGridAdapter(CalendarMonth m, CalendarSettings s) {
        this.month = m;
        this.dateSelector = s;
        throw null;
    }

    @Override
    public final int getCount() {
        return MAX_CELLS;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final long getItemId(final int n) {
        // Cells in one grid row share an id: with 7 days a week, positions 7 to 13 all give 1.
        return n / this.month.daysInWeek;
    }

    @Override
    public final Long getItem(final int n) {
        // Blank leading and trailing positions yield null rather than a date.
        if (n < this.getFirstDayOffset() || n > this.getFirstDayOffset() + this.month.daysInMonth - 1) {
            return null;
        }
        final Calendar calendar = CalendarUtils.copyOf(this.month.calendar);
        // Field 5 is DAY_OF_MONTH; with an offset of 2, position 2 maps to day 1 and position 8 to
        // day 7.
        calendar.set(5, n - this.getFirstDayOffset() + 1);
        return calendar.getTimeInMillis();
    }

    @Override
    public final View getView(int n, final View view, final ViewGroup viewGroup) {
        Context context;
        TextView textView;
        Long item;
        context = viewGroup.getContext();
        // Built once from the first parent's context, then reused by every later call.
        if (this.dayRenderer == null) {
            this.dayRenderer = new CalendarDayStyle(context);
        }
        textView = (TextView) view;
        // A recycled view is reused as is; a new cell is inflated unattached, since the grid adds
        // it itself.
        if (view == null) {
            textView = (TextView)LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mtrl_calendar_day, viewGroup, false);
        }
        int day = n - this.getFirstDayOffset();

        if (day >= 0 && day < this.month.daysInMonth) {
            textView.setTag(this.month);
            // Formatting with the configuration locale lets the day number use that locale's
            // digits.
            textView.setText((CharSequence)String.format(textView.getResources().getConfiguration().locale, "%d", day + 1));
            textView.setVisibility(View.VISIBLE);
            textView.setEnabled(true);
        } else {
            // Blank cells are hidden and disabled, so they are neither drawn nor clickable.
            textView.setVisibility(View.GONE);
            textView.setEnabled(false);
        }
        // getItem repeats the range check above, so item is non-null only for visible day cells.
        item = this.getItem(n);

        if (item != null) {
            if (textView != null) {
                textView.getContext();
                CalendarUtils.today().getTimeInMillis();
                throw null;
            }

        }
        return (View)textView;
    }

    // Number of empty cells before the first day of the month
    public final int getFirstDayOffset() {
        final int e = this.dateSelector.firstDayOfWeek;
        final CalendarMonth month = this.month;
        final Calendar calendar = month.calendar;
        // Field 7 is DAY_OF_WEEK, read from month.calendar.
        final int j = calendar.get(7);
        int firstDayOfWeek = e;
        // A zero or negative setting falls back to the calendar's own first day of the week.
        if (e <= 0) {
            firstDayOfWeek = calendar.getFirstDayOfWeek();
        }
        final int n = j - firstDayOfWeek;
        // Negative differences wrap around; with 7 days a week, a Sunday (1) start in a
        // Monday-first (2) week gives -1 + 7 = 6 blank cells, while a Wednesday (4) start gives 2.
        if (n < 0) {
            return n + month.daysInWeek;
        }
        return n;
    }
}
