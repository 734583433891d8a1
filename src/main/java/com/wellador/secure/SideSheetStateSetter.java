package com.wellador.secure;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.WeakHashMap;

/**
 * Applies a stored sheet state. It throws for 1 and 2 and otherwise always returns true.
 */
public final class SideSheetStateSetter implements ViewActionListener {

    public final SideSheetBehavior sideSheet;

    public final int state;

    @Override
    public final boolean applyState(View child) {
        int state = this.state;
        // Dragging (1) and settling (2) are transient states
        if (state == 1 || state == 2) {
            throw new IllegalArgumentException("STATE_" + (state == 1 ? "DRAGGING" : "SETTLING")
                    + " should not be set externally.");
        }
        // setState settles a live sheet view after any pending layout, else sets the state.
        sideSheet.setState(state);
        return true;
    }

    public SideSheetStateSetter(SideSheetBehavior sideSheet, int state) {
        this.sideSheet = sideSheet;
        this.state = state;
    }
}
