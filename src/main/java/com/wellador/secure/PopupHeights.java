/*
 * Returns the popup's maximum available height against the anchor via
 * PopupWindow.getMaxAvailableHeight.
 */
package com.wellador.secure;

import android.view.View;
import android.widget.PopupWindow;

public abstract class PopupHeights {

    public static int maxAvailableHeight(PopupWindow p, View anchor, int awayFrom, boolean ignoreOverlays) {
        return p.getMaxAvailableHeight(anchor, awayFrom, ignoreOverlays);
    }
}
