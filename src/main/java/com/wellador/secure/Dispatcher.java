/*
 * Creates one TextPaint per instance at text size 10 for measuring; builderCache is a raw
 * ThreadLocal with no initial value, so it returns null on a thread until a builder is set there.
 */
package com.wellador.secure;

import android.text.TextPaint;

/** Measures emoji text to tell whether the font draws it (see EmojiProcessor.hasGlyph). */
public class Dispatcher implements MarkerInterface {
    /** One StringBuilder per thread, reused for the text being measured. */
    public static final ThreadLocal builderCache = new ThreadLocal();
    public final TextPaint paint;

    public Dispatcher() {
        paint = new TextPaint();
        paint.setTextSize(10);
    }
}
