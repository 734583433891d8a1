/*
 * Runs the sale screen's barcode lookup from the keyboard action of the barcode field.
 */
package com.wellador.secure;

import android.view.KeyEvent;
import android.widget.TextView;

import com.wellador.retail.VenteActivity;

/** IME action (done/go/Enter) on the barcode field looks the code up. */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final VenteActivity activity;

    public EditorActionListener(VenteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A hardware Enter sends a down and an up event; only the down triggers the lookup, and
        // the up is still reported as handled. A null event comes from a soft-keyboard action and
        // always looks up.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) return true;
        activity.handleBarcode();
        return true;
    }
}
