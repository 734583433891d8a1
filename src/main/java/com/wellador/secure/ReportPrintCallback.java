/*
 * Both outcomes move to the activity's UI thread as tasks whose code comes from kind. On success,
 * kinds 0, 1 and any other become BackgroundTask 5, 6 and 7. On error they become ReceiptPrintTask
 * 10, 11 and 12, carrying the message. Any kind above 1 is treated as the report.
 */
package com.wellador.secure;

import android.content.Context;

import com.wellador.retail.RapportActivity;

/**
 * Print outcome of the sales report screen, shown on its UI thread. Kind 0 = closure, 1 = journal
 * ticket, 2 = report.
 */
public final class ReportPrintCallback implements PrintResultCallback {
    public final RapportActivity activity;
    public final Context context;
    public final int kind;

    public ReportPrintCallback(RapportActivity activity, int kind) {
        this.activity = activity;
        this.context = activity;
        this.kind = kind;
    }

    @Override
    public void onSuccess() {
        activity.runOnUiThread(new BackgroundTask(kind == 0 ? 5 : kind == 1 ? 6 : 7, this));
    }

    @Override
    public void onError(String message) {
        activity.runOnUiThread(new ReceiptPrintTask(this, kind == 0 ? 10 : kind == 1 ? 11 : 12, message));
    }
}
