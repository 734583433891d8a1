/*
 * Show listener that prepares input once a dialog is visible: kind 1 passes the dialog to
 * VenteActivity.setupDialogInput, and kind 2 focuses the EditText given as target. Other kinds do
 * nothing.
 */
package com.wellador.secure;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.wellador.retail.VenteActivity;

/**
 * Kind 1: the payment dialog shows with the keyboard hidden until a field is touched. Kind 2: the
 * RFID dialog shows with its field focused, so the badge reader types into it.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final Object target;
    public final Dialog dialog;
    public final int kind;

    public DialogShowListener(Object target, Dialog dialog, int kind) {
        this.target = target;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onShow(DialogInterface d) {
        switch (kind) {
            case 1:
                VenteActivity.setupDialogInput(dialog);
                break;
            case 2:
                // In kind 2 the target must be an EditText; this branch uses target only, not the
                // stored dialog.
                EditText field = (EditText) target;
                field.requestFocus();
                break;
        }
    }
}
