/*
 * Copies each checked-state change from a multi-choice dialog into checkedItems. The array is held
 * by reference, so the array passed to the constructor sees every change.
 */
package com.wellador.secure;

import android.content.DialogInterface;

public final class MultiChoiceListener implements android.content.DialogInterface.OnMultiChoiceClickListener {

    public final boolean[] checkedItems;

    public MultiChoiceListener(boolean[] checkedItems, int mode) {
        this.mode = mode;
        this.checkedItems = checkedItems;

    }

    public final int mode;

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Both branches store the same value, so mode does not change behaviour; which must be a
        // valid index into checkedItems.
        switch (mode) {
            case 0:
            {
                checkedItems[which] = isChecked;
                break;
            }
            default:
                checkedItems[which] = isChecked;
                break;
        }
    }
}
