/*
 * Sends every key event of the product dialog to the activity's barcode handler; its result
 * becomes the consumed flag, so true stops the dialog's own handling of that key.
 */
package com.wellador.secure;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.wellador.retail.ProduitActivity;

/** Keys typed while the product dialog shows go to the USB barcode handling first. */
public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final ProduitActivity activity;

    public DialogKeyListener(ProduitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return activity.handleBarcodeKey(event);
    }
}
