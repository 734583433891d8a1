/*
 * Implemented by a Cursor-backed adapter, so that filtering code can query, swap cursors and
 * convert rows without knowing the adapter's class.
 */
package com.wellador.secure;

import android.database.Cursor;

/** What a CursorItemFilter needs from its adapter: a query per constraint, a new cursor, a row's text. */
public interface CursorAdapterContract {
    Cursor runQueryOnBackgroundThread(CharSequence constraint);

    void replaceCursor(Cursor cursor);

    String convertToString(Cursor cursor);
}
