package com.wellador.secure;

import android.content.DialogInterface;

import com.wellador.retail.VenteActivity;

/** Kind 1: the full-screen cart dialog closed, the cart fields point at the screen's panel again. */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final VenteActivity activity;
    public final int kind;

    public DialogDismissListener(VenteActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.cartDialog = null;
        activity.bindCartPanel();
        activity.refreshTotals();
        activity.requestScannerFocus();
    }
}
