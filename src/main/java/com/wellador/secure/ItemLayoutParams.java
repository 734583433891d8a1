/*
 * Margin layout params with an extra rectangle for decoration insets, which starts as all zeros.
 */
package com.wellador.secure;

import android.graphics.Rect;
import android.view.ViewGroup;

/** Layout params of a list item: margins plus the insets its decorations add. */
public class ItemLayoutParams extends ViewGroup.MarginLayoutParams {
    public final Rect decorInsets = new Rect();

    public ItemLayoutParams(int width, int height) {
        super(width, height);
    }
}
