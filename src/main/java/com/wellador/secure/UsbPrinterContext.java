/*
 * Permission callback that needs only a Context. Its results can arrive on a worker thread
 * (UsbAttachTask calls it from run), so each result is posted to the main looper as a task that
 * reports it.
 */
package com.wellador.secure;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * USB printer permission callback that holds only a Context: posts "Imprimante USB autorisée"
 * (BackgroundTask 3) or "USB imprimante: <error>" (ReceiptPrintTask 6) on the main thread.
 */
public final class UsbPrinterContext implements PrintResultCallback {
    public final Context context;

    public UsbPrinterContext(Context context) {
        this.context = context;
    }

    @Override
    public final void onSuccess() {
        new Handler(Looper.getMainLooper()).post(new BackgroundTask(3, this));
    }

    @Override
    public final void onError(String message) {
        new Handler(Looper.getMainLooper()).post(new ReceiptPrintTask(this, 6, message));
    }
}
