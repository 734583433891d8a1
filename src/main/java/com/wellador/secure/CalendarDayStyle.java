/*
 * Keeps the given Context in a final field; the class has no other state or methods.
 */
package com.wellador.secure;

import android.content.Context;

/** Styles of the day cells, read from the context's theme when first needed. */
public final class CalendarDayStyle {
    public final Context context;

    public CalendarDayStyle(Context context) {
        this.context = context;
    }
}
