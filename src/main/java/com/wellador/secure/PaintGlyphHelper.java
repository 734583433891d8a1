/*
 * Holds a thread-local pair of reusable Rects, so glyph checks on different threads never share
 * them; the private constructor prevents instances.
 */
package com.wellador.secure;

import androidx.core.util.Pair;

/** Per-thread pair of bounds Rects reused by the glyph check before API 23. */
public final class PaintGlyphHelper {
    public static final ThreadLocal<Pair> threadLocal = new ThreadLocal<>();

    private PaintGlyphHelper() {
    }
}
