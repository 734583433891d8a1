package com.wellador.secure;

import android.graphics.RectF;

/** A corner size in pixels, whatever the bounds. */
public final class FixedCornerSize implements CornerSize {
    public final float size;

    public FixedCornerSize(float size) {
        this.size = size;
    }

    @Override
    public float a(RectF bounds) {
        return size;
    }
}
