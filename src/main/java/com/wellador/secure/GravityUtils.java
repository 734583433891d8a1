/*
 * Static wrappers that pass their arguments unchanged to android.view.Gravity to place a rectangle
 * of a given size inside a container, writing the result into outRect.
 */
package com.wellador.secure;

import android.graphics.Rect;
import android.view.Gravity;

/*
 * Délègue à android.view.Gravity.
 */
public abstract class GravityUtils {

    public static void applyGravity(
            final int gravity,
            final int width,
            final int height,
            final Rect container,
            final int xAdj,
            final int yAdj,
            final Rect outRect,
            final int layoutDirection) {
        // xAdj and yAdj shift the placed rectangle along each axis, and layoutDirection resolves
        // relative start and end gravities.
        Gravity.apply(gravity, width, height, container, xAdj, yAdj, outRect, layoutDirection);
    }

    public static void applyGravity(final int gravity, final int width, final int height, final Rect container, final Rect outRect, final int layoutDirection) {
        Gravity.apply(gravity, width, height, container, outRect, layoutDirection);
    }

    public static void applyDisplayGravity(final int gravity, final Rect container, final Rect outRect, final int layoutDirection) {
        // outRect must already hold the object's placed bounds; applyDisplay moves or clips it in
        // place so it stays inside the container.
        Gravity.applyDisplay(gravity, container, outRect, layoutDirection);
    }
}
