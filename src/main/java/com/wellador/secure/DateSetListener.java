/*
 * Date-picker callback for the report screen: it writes the chosen date into its calendar, stores
 * that calendar as the activity's start or end bound, then refreshes the labels and the report, in
 * that order.
 */
package com.wellador.secure;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.wellador.retail.RapportActivity;

import java.util.Calendar;

/** The date picked for the start or end of the report period: the labels and the report follow it. */
public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final RapportActivity activity;
    public final Calendar calendar;
    public final boolean isStart;

    public DateSetListener(RapportActivity activity, Calendar calendar, boolean isStart) {
        this.activity = activity;
        this.calendar = calendar;
        this.isStart = isStart;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Calendar.set(year, month, day) leaves the time of day unchanged; month is zero-based, as
        // DatePicker delivers it.
        calendar.set(year, month, dayOfMonth);
        // The same Calendar object is stored rather than a copy, so later changes to it show in
        // the activity.
        if (isStart) activity.startCalendar = calendar;
        else activity.endCalendar = calendar;
        activity.refreshDateLabels();
        activity.refreshReport();
    }
}
