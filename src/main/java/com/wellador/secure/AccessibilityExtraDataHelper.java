/*
 * Accessibility helper that hands its PopupAnchor to AccessibilityHelperBase and makes the
 * extra-data hook a final no-op, so no subclass can attach data to node info.
 */
package com.wellador.secure;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityExtraDataHelper extends AccessibilityHelperBase {

    public AccessibilityExtraDataHelper(PopupAnchor provider) {
        super(provider);
    }

    @Override
    public final void addExtraDataToAccessibilityNodeInfo(int virtualViewId,
                                                          AccessibilityNodeInfo info,
                                                          String extraDataKey, Bundle arguments) {
        // No extra data is added.
    }
}
