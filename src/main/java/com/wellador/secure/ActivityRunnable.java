/*
 * Rebuilds the text from the kitchen printers currently stored, one toString per line, with
 * newlines only between entries. An empty store leaves the view blank. setText needs the UI
 * thread, so run must be called there.
 */
package com.wellador.secure;

import android.widget.TextView;

import com.wellador.retail.FamilleActivity;

/** Kind 4: fills the status view of the kitchen-printer quick-add with the printers saved so far. */
public final class ActivityRunnable implements Runnable {
    public final FamilleActivity activity;
    public final int kind;
    public final TextView status;

    public ActivityRunnable(FamilleActivity activity, int kind, TextView status) {
        this.activity = activity;
        this.kind = kind;
        this.status = status;
    }

    @Override
    public final void run() {
        StringBuilder sb = new StringBuilder();
        for (PrinterConfig printer : activity.store.getKitchenPrinters()) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(printer.toString());
        }
        status.setText(sb.toString());
    }
}
