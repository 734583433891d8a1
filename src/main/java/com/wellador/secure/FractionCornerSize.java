package com.wellador.secure;

import android.graphics.RectF;

/** A corner size as a fraction of the bounds' height (0.5 makes a pill). */
public final class FractionCornerSize implements CornerSize {
    public final float fraction;

    public FractionCornerSize(float fraction) {
        this.fraction = fraction;
    }

    @Override
    public float a(RectF bounds) {
        return fraction * bounds.height();
    }
}
