/*
 * Dialog button handler for two confirmations on the sale screen, chosen by kind; the pressed
 * button index is not read.
 */
package com.wellador.secure;

import android.content.DialogInterface;

import com.wellador.retail.VenteActivity;

/** Kind 0: "Oui" of the clear-cart question, the cart and the sale's discount and message are reset. Kind 1: the global message is removed. */
public final class ConfirmActionListener implements DialogInterface.OnClickListener {
    public final VenteActivity activity;
    public final int kind;

    public ConfirmActionListener(VenteActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            activity.clearSale();
        } else {
            // The message becomes an empty string, and the totals are refreshed so the change
            // shows at once.
            activity.globalMessage = "";
            activity.refreshTotals();
        }
    }
}
