package com.wellador.secure;

import android.graphics.Rect;

import androidx.core.util.Pair;

/** Two Rects: the replacement glyph's bounds and the text's. */
public class RectPair extends Pair<Rect, Rect> {
    public RectPair(Rect first, Rect second) {
        super(first, second);
    }
}
