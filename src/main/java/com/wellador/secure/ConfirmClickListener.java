/*
 * Dialog button handler that passes its closure row, held as a string array, to
 * printSelectedCloture on the report screen. The same call runs for either kind and any button.
 */
package com.wellador.secure;

import android.content.DialogInterface;

import com.wellador.retail.RapportActivity;

/**
 * "Imprimer" of a closure: kind 0 from the print confirmation, kind 1 from the closure history
 * detail. Both print the closure.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final RapportActivity activity;
    public final String[] closure;
    public final int kind;

    public ConfirmClickListener(RapportActivity activity, String[] closure, int kind) {
        this.activity = activity;
        this.closure = closure;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.printSelectedCloture(closure);
    }
}
