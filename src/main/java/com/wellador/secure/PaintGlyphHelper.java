package com.wellador.secure;

/** Per-thread pair of bounds Rects reused by the glyph check before API 23. */
public final class PaintGlyphHelper {
    public static final ThreadLocal<RectPair> threadLocal = new ThreadLocal<>();

    private PaintGlyphHelper() {
    }
}
