package com.wellador.secure;

/** Small maths helpers. */
public final class MathHelper {
    private MathHelper() {
    }

    public static int clamp(int value, int min, int max) {
        return androidx.core.math.MathUtils.clamp(value, min, max);
    }
}
