/*
 * Animation interpolator computing (t - 1)^5 + 1, which starts fast and eases into 1. Every mode
 * value uses this curve, for example 0.5 maps to 0.96875.
 */
package com.wellador.secure;

import android.view.animation.Interpolator;

public final class EaseOutQuintInterpolator implements Interpolator {
    public final int mode;

    public EaseOutQuintInterpolator(int mode) {
        this.mode = mode;
    }

    @Override
    public final float getInterpolation(float input) {
        switch (mode) {
            default:
                float shifted = input - 1.0f;
                return (shifted * shifted * shifted * shifted * shifted) + 1.0f;
        }
    }
}
