/*
 * Static wrappers over two ViewConfiguration queries: the scaled hover slop, and whether menu
 * shortcuts show when a keyboard is present.
 */
package com.wellador.secure;

import android.view.ViewConfiguration;

abstract public class ViewConfigurationHelper {
    public static int getHoverSlop(ViewConfiguration vc) {
        return vc.getScaledHoverSlop();
    }

    public static boolean shouldShowMenuShortcuts(ViewConfiguration vc) {
        return vc.shouldShowMenuShortcutsWhenKeyboardPresent();
    }
}
