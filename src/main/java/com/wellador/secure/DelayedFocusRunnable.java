/*
 * Runnable that gives the sale screen's barcode field focus with the caret after its last
 * character, or, for kind 2, hands the field to a ReceiptPrintTask with job 16 instead.
 */
package com.wellador.secure;

import com.wellador.retail.VenteActivity;

/**
 * Gives the barcode field of the sale screen the focus, caret at the end. Kind 2 also shows the
 * soft keyboard (the ReceiptPrintTask 16 job).
 */
public final class DelayedFocusRunnable implements Runnable {
    public final VenteActivity activity;
    public final int kind;

    public DelayedFocusRunnable(VenteActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Does nothing while the activity has no barcode field.
        if (activity.barcodeInput == null) return;
        if (kind == 2) {
            new ReceiptPrintTask(activity, 16, activity.barcodeInput).run();
            return;
        }
        activity.barcodeInput.requestFocus();
        activity.barcodeInput.setSelection(activity.barcodeInput.length());
    }
}
