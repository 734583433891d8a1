/*
 * Forwards a content query to ContentResolver.query with a cancellation signal that is taken as a
 * plain Object, so callers can pass it without naming the CancellationSignal type.
 */
package com.wellador.secure;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;

/**
 * Helper pour ContentResolver.query() avec CancellationSignal.
 */
abstract public class CursorQueryHelper {

    public static Cursor query(ContentResolver cr,
                               Uri uri,
                               String[] projection,
                               String selection,
                               String[] selectionArgs,
                               String sortOrder,
                               Object cancellationSignal) {
        // The cast throws ClassCastException if the object is not a CancellationSignal; a null
        // argument passes through the cast without error.
        return cr.query(uri, projection, selection, selectionArgs,
                sortOrder, (CancellationSignal) cancellationSignal);
    }
}
