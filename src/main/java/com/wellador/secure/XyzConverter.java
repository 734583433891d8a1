package com.wellador.secure;

import com.google.android.material.color.utilities.ColorUtils;

/** CIE XYZ (0..100 scale, D65) to ARGB. */
public final class XyzConverter {
    private XyzConverter() {
    }

    public static int toArgb(float x, float y, float z) {
        return ColorUtils.argbFromXyz(x, y, z);
    }
}
