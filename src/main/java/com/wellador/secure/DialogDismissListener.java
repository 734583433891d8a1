/*
 * Dismiss listener whose kind selects the screen to restore: kind 0 resets the product screen's
 * barcode capture, and kind 1 returns the sale screen to its own cart panel, totals and scanner
 * focus.
 */
package com.wellador.secure;

import android.content.DialogInterface;

import com.wellador.retail.ProduitActivity;
import com.wellador.retail.VenteActivity;

/**
 * Kind 0: the product dialog closed; the USB barcode capture stops and its state is cleared.
 * Kind 1: the full-screen cart dialog of the sale screen closed; the cart fields point at the
 * screen's own panel again.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final Object target;
    public final int kind;

    public DialogDismissListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0:
                ProduitActivity activity = (ProduitActivity) target;
                // Emptying the buffer and the last key time means the next key starts a new scan
                // instead of joining characters typed before the dialog closed.
                activity.scanBuffer.setLength(0);
                activity.lastKeyTime = 0;
                activity.barcodeField = null;
                activity.designationField = null;
                break;
            case 1:
                VenteActivity vente = (VenteActivity) target;
                // cartDialog is cleared before bindCartPanel runs; the totals are then refreshed
                // and the scanner field takes focus again.
                vente.cartDialog = null;
                vente.bindCartPanel();
                vente.refreshTotals();
                vente.requestScannerFocus();
                break;
        }
    }
}
