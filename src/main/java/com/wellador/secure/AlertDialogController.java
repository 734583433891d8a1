package com.wellador.secure;

import android.content.DialogInterface;
import android.view.Window;

/** A shown alert dialog: it can be closed and has a window. */
public interface AlertDialogController extends DialogInterface {
    void close();

    Window getWindow();
}
