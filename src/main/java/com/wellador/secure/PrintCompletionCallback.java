/*
 * Routes the result of a sale ticket print back to the sale screen's UI thread, since the callback
 * may be called from a pool thread. Success builds a PendingTask from all the ticket state held
 * here. An error builds a UiErrorTask with mode 1, the message and the ticket text view. Both
 * tasks get this callback as their first argument.
 */
package com.wellador.secure;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.wellador.retail.VenteActivity;

import java.util.ArrayList;

/** Result of printing a sale ticket: success goes to PendingTask kind 1, an error to UiErrorTask mode 1. */
public final class PrintCompletionCallback implements PrintResultCallback {
    public final VenteActivity venteActivity;
    public final Context context;
    public final ShopSettings settings;
    public final Sale sale;
    public final ArrayList lines;
    public final TextView ticketText;
    public final Dialog dialog;
    public final boolean autoPrint;

    public PrintCompletionCallback(VenteActivity activity, ShopSettings settings, Sale sale, ArrayList lines, TextView ticketText, Dialog dialog, boolean autoPrint) {
        this.venteActivity = activity;
        // The same activity, kept a second time as a plain Context.
        this.context = activity;
        this.settings = settings;
        this.sale = sale;
        this.lines = lines;
        this.ticketText = ticketText;
        this.dialog = dialog;
        this.autoPrint = autoPrint;
    }

    @Override
    public final void onSuccess() {
        venteActivity.runOnUiThread(new PendingTask(this, settings, sale, lines, ticketText, dialog, autoPrint));
    }

    @Override
    public final void onError(String message) {
        venteActivity.runOnUiThread(new UiErrorTask(this, message, ticketText, 1));
    }
}
