package com.wellador.secure;

import android.app.Dialog;
import android.view.View;

/** A button that closes its dialog. */
public final class DialogDismissListener2 implements View.OnClickListener {
    public final Dialog dialog;
    public final int kind;

    public DialogDismissListener2(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
