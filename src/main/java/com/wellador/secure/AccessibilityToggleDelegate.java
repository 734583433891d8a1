/*
 * Adjusts the accessibility node info a host view reports, with the behaviour chosen by a mode
 * fixed at construction. Every mode first lets the wrapped delegate fill the node. Mode 0 then
 * removes the collection info and mode 1 marks the node as not scrollable. Any other mode adds a
 * hint text naming the picker view that the toggle will switch to.
 */
package com.wellador.secure;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.wellador.retail.R;

public final class AccessibilityToggleDelegate extends AccessibilityDelegateWrapper {
    /**
     * Selects the branch taken when node info is built; only values other than 0 and 1 read
     * picker, so picker is used only in that branch.
     */
    public final int mode;
    public final MaterialPickerFragment picker;

    public AccessibilityToggleDelegate(MaterialPickerFragment picker, int mode) {
        super();
        this.mode = mode;
        this.picker = picker;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, NodeInfoCompat compat) {
        // The hint is set through the compat wrapper, while the other changes go straight to the
        // platform node it holds.
        AccessibilityNodeInfo info = compat.info;
        int mode = this.mode;
        View.AccessibilityDelegate delegate = this.delegate;
        switch (mode) {
            case 0:
                delegate.onInitializeAccessibilityNodeInfo(host, info);
                info.setCollectionInfo(null);
                break;
            case 1:
                delegate.onInitializeAccessibilityNodeInfo(host, info);
                info.setScrollable(false);
                break;
            default:
                delegate.onInitializeAccessibilityNodeInfo(host, info);
                MaterialPickerFragment picker = this.picker;
                // Describe the mode the toggle switches to, based on the view currently shown
                compat.setHintText(picker.requireContext().getResources().getString((picker.daySelectionView.getVisibility() == View.VISIBLE) ? R.string.mtrl_picker_toggle_to_year_selection : R.string.mtrl_picker_toggle_to_day_selection));
                break;
        }
    }
}
