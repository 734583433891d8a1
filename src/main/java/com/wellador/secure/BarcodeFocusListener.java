/*
 * Focus listener for the barcode field that resets the activity's scan state each time the field
 * gains focus.
 */
package com.wellador.secure;

import android.view.View;
import android.widget.EditText;

import com.wellador.retail.ProduitActivity;

/** The product dialog's barcode field: gaining focus starts a fresh scan over the whole text. */
public final class BarcodeFocusListener implements View.OnFocusChangeListener {
    public final ProduitActivity activity;

    public BarcodeFocusListener(ProduitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // The activity's shared scanBuffer and lastKeyTime are reset, so a scan starts from an
            // empty buffer.
            activity.scanBuffer.setLength(0);
            activity.lastKeyTime = 0;
            ((EditText) view).selectAll();
        }
    }
}
