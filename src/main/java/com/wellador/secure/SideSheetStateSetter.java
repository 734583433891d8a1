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
        Reference viewReference = sideSheet.n;
        // With a live sheet view, the settle runnable either runs now or is posted.
        if (viewReference != null && viewReference.get() != null) {
            View sheetView = (View) sideSheet.n.get();
            SheetStateRunnable settle = new SheetStateRunnable(state, 1, sideSheet);
            ViewParent parent = sheetView.getParent();
            boolean deferred;
            if (parent != null && parent.isLayoutRequested()) {
                WeakHashMap viewMap = ViewCompatState.viewMap;
                deferred = ViewLayoutCompat.shouldPost(sheetView);
            } else {
                deferred = false;
            }
            // Posting delays the settle until after the parent's pending layout pass.
            if (deferred) {
                sheetView.post(settle);
            } else {
                settle.run();
            }
        } else {
            // Without a live view, the state goes straight to the behavior.
            sideSheet.r(state);
        }
        return true;
    }

    public SideSheetStateSetter(SideSheetBehavior sideSheet, int state) {
        this.sideSheet = sideSheet;
        this.state = state;
    }
}
