/*
 * Replaces a stretch of text with the same characters drawn as one block, sized by the paint's own
 * measurement.
 */
package com.wellador.secure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/** Marks the text of one emoji and draws it as one unit. */
public class EmojiSpan extends ReplacementSpan {
    public final EmojiMetadata metadata;

    public EmojiSpan(EmojiMetadata metadata) {
        this.metadata = metadata;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Filling fm with the paint's font metrics keeps the line height the same as for plain
        // text.
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        // Width is rounded to whole pixels; for example, 21.6 becomes 22.
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        // Draws the covered characters at x on baseline y with the given paint, without changes.
        canvas.drawText(text, start, end, x, y, paint);
    }
}
