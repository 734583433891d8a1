/*
 * Click listener that dismisses its dialog on every click; kind is stored with the dialog, and
 * every value gives the same result.
 */
package com.wellador.secure;

import android.app.Dialog;
import android.view.View;

/** A cancel button: every kind closes its dialog. */
public final class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int kind;

    public DismissClickListener(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
