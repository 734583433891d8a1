/*
 * Static pass-through that asks a Paint whether its font can draw a given string.
 */
package com.wellador.secure;

import android.graphics.Paint;

public abstract class PaintHelper {

    public static boolean hasGlyph(Paint paint, String string) {
        return paint.hasGlyph(string);
    }
}
