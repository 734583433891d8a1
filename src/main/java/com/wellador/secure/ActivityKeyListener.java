/*
 * Routes key presses from a view to one of two activities, chosen by the kind value given at
 * construction. Kind 0 handles a barcode in EntreeStockActivity on the key-down of Enter, numpad
 * Enter or Tab. Any other kind handles it in VenteActivity on the key-up of Enter or Tab.
 */
package com.wellador.secure;

import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.wellador.retail.EntreeStockActivity;
import com.wellador.retail.VenteActivity;

public final class ActivityKeyListener implements View.OnKeyListener {
    public final int kind;

    public final AppCompatActivity activity;
    public ActivityKeyListener(AppCompatActivity activity, int kind) { this.kind = kind; this.activity = activity; }
    public final boolean onKey(View v, int key, KeyEvent e) {
        switch (kind) {
            case 0:
                EntreeStockActivity entreeStockActivity = (EntreeStockActivity) activity;
                int action = e.getAction();
                if (action == KeyEvent.ACTION_DOWN) {
                    // Other keys return false so the view processes them normally, while returning
                    // true consumes the key.
                    if (key != KeyEvent.KEYCODE_ENTER && key != KeyEvent.KEYCODE_NUMPAD_ENTER && key != KeyEvent.KEYCODE_TAB) {
                        return false;
                    }
                    entreeStockActivity.onBarcodeScanned();
                    return true;
                }
                break;
            default:
                // Any kind other than 0 reaches here, and the cast throws ClassCastException
                // unless the activity is a VenteActivity.
                VenteActivity venteActivity = (VenteActivity) activity;
                if (key != KeyEvent.KEYCODE_ENTER && key != KeyEvent.KEYCODE_TAB) {
                    return false;
                }
                if (e == null) {
                    return false;
                }
                int upAction = e.getAction();
                if (upAction == KeyEvent.ACTION_UP) {
                    venteActivity.handleBarcode();
                    return true;
                }
                break;
        }
        return false; }
}
