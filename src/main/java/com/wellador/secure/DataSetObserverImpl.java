/*
 * Observer registered on a cursor that copies the cursor's change or invalidation into the
 * adapter's dataValid flag, then forwards the matching notification to the adapter's own
 * observers.
 */
package com.wellador.secure;

import android.database.DataSetObserver;

/** Kind 1: keeps a cursor adapter's validity in step with its cursor and tells its views. */
public final class DataSetObserverImpl extends DataSetObserver {
    public final int kind;
    public final Object target;

    public DataSetObserverImpl(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged() {
        // Both callbacks cast target to CursorAdapterBase, so any other target throws
        // ClassCastException.
        CursorAdapterBase adapter = (CursorAdapterBase) target;
        adapter.dataValid = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        CursorAdapterBase adapter = (CursorAdapterBase) target;
        adapter.dataValid = false;
        adapter.notifyDataSetInvalidated();
    }
}
