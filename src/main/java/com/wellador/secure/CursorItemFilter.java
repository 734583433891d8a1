/*
 * Connects android.widget.Filter to a cursor adapter: the filter's worker thread runs the
 * adapter's query for the constraint, and the resulting cursor is handed back on the UI thread to
 * replace the adapter's current one.
 */
package com.wellador.secure;

import android.database.Cursor;
import android.widget.Filter;

/** Filters a cursor adapter by running its query for the constraint and swapping the cursor in. */
public final class CursorItemFilter extends Filter {
    public final CursorAdapterContract client;

    public CursorItemFilter(CursorAdapterContract client) {
        this.client = client;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return client.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = client.runQueryOnBackgroundThread(constraint);
        FilterResults results = new FilterResults();
        // A null cursor counts as zero results but is still passed on, so publishResults replaces
        // the adapter's cursor with null.
        results.count = cursor == null ? 0 : cursor.getCount();
        results.values = cursor;
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        client.replaceCursor((Cursor) results.values);
    }
}
