/*
 * Writes the tapped row index into a shared one-element array, so the code that built the dialog
 * can read the choice after the listener returns.
 */
package com.wellador.secure;

import android.content.DialogInterface;

/** Single-choice list of a dialog: stores the picked row in selectedIndex[0]. */
public final class ChoiceIndexListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * Must have a length of at least 1, because only element 0 is written.
     */
    public final int[] selectedIndex;

    public ChoiceIndexListener(int kind, int[] selectedIndex) {
        this.kind = kind;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        selectedIndex[0] = which;
    }
}
