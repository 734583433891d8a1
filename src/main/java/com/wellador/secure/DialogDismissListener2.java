package com.wellador.secure;

import android.app.Dialog;
import android.view.View;

/** Cancel button of a dialog (settings 0, user form 1, sale form 3): closes the dialog. */
public final class DialogDismissListener2 implements View.OnClickListener {
    public final Dialog dialog;
    public final int kind;

    public DialogDismissListener2(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
