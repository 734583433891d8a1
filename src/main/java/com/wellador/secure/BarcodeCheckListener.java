/*
 * Reacts to the reader checkbox changing and adjusts the hide-barcode checkbox it was built with.
 */
package com.wellador.secure;

import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * The USB barcode-reader box of the settings dialog: a reader on keeps the barcode field visible,
 * so "hide barcode" is unchecked and locked; off unlocks it again.
 */
public final class BarcodeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final CheckBox hideBarcodeBox;

    public BarcodeCheckListener(CheckBox hideBarcodeBox) {
        this.hideBarcodeBox = hideBarcodeBox;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // With no hide-barcode box, the change is ignored.
        if (hideBarcodeBox == null) return;
        if (checked) {
            hideBarcodeBox.setChecked(false);
            hideBarcodeBox.setEnabled(false);
        } else {
            // Turning the reader off re-enables the box but leaves it unchecked, so the user must
            // tick it again.
            hideBarcodeBox.setEnabled(true);
        }
    }
}
