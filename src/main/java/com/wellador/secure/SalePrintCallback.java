/*
 * Turns a print result into a task posted on the sale screen's UI thread, with the kind fixed at
 * construction picking the task code.
 */
package com.wellador.secure;

import com.wellador.retail.VenteActivity;

/**
 * Print result on the sale screen. Kind 0: USB printer check and reconnect (BackgroundTask 10 /
 * ReceiptPrintTask 17). Kind 1: second client copy (11 / 18). Kind 2: kitchen ticket over USB
 * (BackgroundTask default / ReceiptPrintTask 20).
 */
public final class SalePrintCallback implements PrintResultCallback {
    public final VenteActivity activity;
    public final int kind;

    public SalePrintCallback(VenteActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onSuccess() {
        // Success maps kind 0 to code 10, kind 1 to 11, and any other kind to 13.
        activity.runOnUiThread(new BackgroundTask(kind == 0 ? 10 : kind == 1 ? 11 : 13, this));
    }

    @Override
    public final void onError(String message) {
        // Failure maps kind 0 to 17, kind 1 to 18, and any other kind to 20, and passes the error
        // text on to the task.
        activity.runOnUiThread(new ReceiptPrintTask(this, kind == 0 ? 17 : kind == 1 ? 18 : 20, message));
    }
}
