/*
 * Static helper, abstract so it cannot be instantiated, that removes a given global layout
 * listener from a ViewTreeObserver.
 */
package com.wellador.secure;

import android.view.ViewTreeObserver;

/**
 * Removes global layout listeners from a ViewTreeObserver.
 */
public abstract class LayoutListenerUtil {

    public static void removeLayoutListener(ViewTreeObserver viewTreeObserver,
            final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }
}
