package com.wellador.secure;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.wellador.retail.VenteActivity;

/**
 * Kind 1: payment dialog shown, the keyboard stays hidden until a field is touched. Kind 2: the
 * given field takes the focus and the keyboard opens.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final Object owner;
    public final Dialog dialog;
    public final int kind;

    public DialogShowListener(Object owner, Dialog dialog, int kind) {
        this.owner = owner;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onShow(DialogInterface d) {
        if (kind == 1) {
            VenteActivity.setupDialogInput(dialog);
            return;
        }
        EditText field = (EditText) owner;
        field.requestFocus();
        InputMethodManager imm = (InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
    }
}
