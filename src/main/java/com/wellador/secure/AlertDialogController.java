/*
 * Adds close to DialogInterface, so callers can dismiss a dialog through this one type.
 */
package com.wellador.secure;

import android.content.DialogInterface;

/** A shown alert dialog: it can be closed. */
public interface AlertDialogController extends DialogInterface {
    void close();
}
