/*
 * Re-runs an adapter's cursor query whenever the observed content changes, storing whether the
 * requery succeeded in the adapter's dataValid flag; it reads the adapter's autoRequery and cursor
 * fields directly.
 */
package com.wellador.secure;

import android.database.ContentObserver;
import android.os.Handler;

/** Re-queries the adapter's cursor when its content changes, if the adapter asks for it. */
public final class CursorChangeObserver extends ContentObserver {
    public final CursorAdapterBase adapter;

    public CursorChangeObserver(CursorAdapterBase adapter) {
        super(new Handler());
        this.adapter = adapter;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return true;
    }

    @Override
    public void onChange(boolean selfChange) {
        CursorAdapterBase a = adapter;
        // A missing or closed cursor is skipped, so dataValid keeps its previous value.
        if (a.autoRequery && a.cursor != null && !a.cursor.isClosed()) {
            a.dataValid = a.cursor.requery();
        }
    }
}
