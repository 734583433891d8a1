/*
 * Static one-line wrappers over platform calls: a 900 ms one-shot vibration at default amplitude,
 * clipping a rectangle out of a canvas, and setting a configuration's colorMode.
 */
package com.wellador.secure;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.VibrationEffect;

public abstract class PlatformCompat {
    public static VibrationEffect createVibration() {
        return VibrationEffect.createOneShot(900L, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    public static void clipOutBounds(Canvas canvas, RectF rectF) {
        canvas.clipOutRect(rectF);
    }

    public static void setColorMode(Configuration configuration, int n) {
        configuration.colorMode = n;
    }
}
