package com.wellador.secure;

import android.graphics.Paint;

/** Glyph check with Paint.hasGlyph (API 23+). */
public final class PaintGlyphApi23 {
    private PaintGlyphApi23() {
    }

    public static boolean hasGlyph(Paint paint, String text) {
        return paint.hasGlyph(text);
    }
}
