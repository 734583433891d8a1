/*
 * Bridge object exposed to the ticket web page. Its selectLine call passes the tapped line index
 * on to the sale activity.
 */
package com.wellador.secure;

import android.webkit.JavascriptInterface;

import com.wellador.retail.VenteActivity;

/** "AndroidTicket" object of the ticket web view: a tapped line becomes the selected cart line. */
public final class TicketJsBridge {
    public final VenteActivity activity;

    public TicketJsBridge(VenteActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public final void selectLine(int index) {
        // JavaScript interface methods run on a WebView background thread, so the selection is
        // handed to the UI thread as a DeferredTask carrying the index.
        activity.runOnUiThread(new DeferredTask(index, 3, this));
    }
}
