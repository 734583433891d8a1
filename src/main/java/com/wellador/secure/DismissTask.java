/*
 * Runnable run after a print finishes; with closeOnComplete false it returns at once.
 */
package com.wellador.secure;

import android.app.Dialog;

/** After a printed ticket: an automatic ticket closes its dialog as FERMER would; a reprint stays open. */
public final class DismissTask implements Runnable {
    public final PrintCompletionCallback callback;
    public final Dialog dialog;
    public final boolean closeOnComplete;

    public DismissTask(PrintCompletionCallback callback, Dialog dialog, boolean closeOnComplete) {
        this.callback = callback;
        this.dialog = dialog;
        this.closeOnComplete = closeOnComplete;
    }

    @Override
    public final void run() {
        if (!closeOnComplete) return;
        // The isShowing check skips a dialog that is already closed; the sale screen's scanner
        // focus request runs in both cases.
        if (dialog.isShowing()) dialog.dismiss();
        callback.venteActivity.requestScannerFocus();
    }
}
