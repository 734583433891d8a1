package com.wellador.secure;

import android.graphics.RectF;

/** The size of a shape corner for the given bounds. */
public interface CornerSize {
    float a(RectF bounds);
}
