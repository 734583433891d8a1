/*
 * Handles two emoji text tasks on Android: deleting a whole EmojiSpan with one key press, and
 * deciding whether the current font can draw an emoji. From API 23, hasGlyph measures the emoji's
 * characters with the Dispatcher's Paint through PaintHelper.hasGlyph; below that, it uses width
 * and bounds heuristics. It stores the verdict in EmojiMetadata.glyphState, so each metadata is
 * measured at most once. Per-thread caches in Dispatcher and PaintGlyphHelper supply the reused
 * StringBuilder and Rect pair. deleteEmojiSpan is static and needs no instance.
 */
package com.wellador.secure;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;

import androidx.core.util.Pair;

public final class EmojiProcessor {
    /**
     * Typed as MarkerInterface; hasGlyph casts it to Dispatcher to reach its paint, and the
     * constructor always stores a Dispatcher here.
     */
    public final MarkerInterface paintProvider;
    public final ViewCompatBase factory;
    public final MetadataHolder emojiData;

    /**
     * Removes a whole emoji span in one key press. Acts only with no modifier keys and a collapsed
     * cursor; Selection returns -1 when there is no selection. Returns true only when a span was
     * deleted, and only the first matching span is deleted.
     */
    public static boolean deleteEmojiSpan(Editable editable, KeyEvent keyEvent, boolean forwardDelete) {
        boolean selectionNotCollapsed = false;
        // Any held modifier such as Shift or Ctrl skips all span checks and returns false at the
        // end.
        if (KeyEvent.metaStateHasNoModifiers(keyEvent.getMetaState())) {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
                selectionNotCollapsed = true;
            }
            if (selectionNotCollapsed) {
                return false;
            }
            // With a collapsed cursor this asks for spans at a single position; the loop then
            // decides by each span's own start and end.
            EmojiSpan[] emojiSpanArr = (EmojiSpan[]) editable.getSpans(selectionStart, selectionEnd, EmojiSpan.class);
            if (emojiSpanArr != null && emojiSpanArr.length > 0) {
                for (EmojiSpan emojiSpan : emojiSpanArr) {
                    int spanStart = editable.getSpanStart(emojiSpan);
                    int spanEnd = editable.getSpanEnd(emojiSpan);
                    // Forward delete matches a span starting at the cursor, backspace one ending
                    // at it, and either key matches a cursor strictly inside a span. For a span
                    // 4..6 with the cursor at 6, backspace deletes 4..6 and forward delete does
                    // not.
                    if ((forwardDelete && spanStart == selectionStart) || ((!forwardDelete && spanEnd == selectionStart) || (selectionStart > spanStart && selectionStart < spanEnd))) {
                        editable.delete(spanStart, spanEnd);
                        return true;
                    }
                }
                // Spans were found at the cursor but none met the key's rule, so nothing is
                // deleted.
                return false;
            }
        }
        // Reached when a modifier is held or no span lies at the cursor.
        return false;
    }

    /**
     * glyphState caches the answer per metadata: 0 unchecked, 1 no glyph, 2 glyph present. Once
     * set, later calls return it without measuring.
     */
    public final boolean hasGlyph(CharSequence charSequence, int start, int end, EmojiMetadata emojiMetadata) {
        // Only unchecked metadata is measured; states 1 and 2 go straight to the final return.
        if (emojiMetadata.glyphState == 0) {
            Dispatcher dispatcher = (Dispatcher) this.paintProvider;
            FlatTable item = emojiMetadata.getMetadataItem();
            int offset = item.fieldOffset(8);
            // An absent field 8 reads as 0, which always passes the version check below.
            short sdkAdded = offset != 0 ? item.buffer.getShort(offset + item.position) : 0;
            // Throws NullPointerException here if paintProvider is null, before any measuring.
            dispatcher.getClass();
            boolean result = true;
            // From API 23 the sdkAdded check is skipped. Below it, an emoji whose sdkAdded exceeds
            // the running level is reported missing without measuring.
            if (Build.VERSION.SDK_INT >= 23 || sdkAdded <= Build.VERSION.SDK_INT) {
                // The per-thread builder is reused to avoid allocating on every call. It is
                // cleared, then filled with start..end, end exclusive.
                ThreadLocal threadLocal = Dispatcher.builderCache;
                if (threadLocal.get() == null) {
                    threadLocal.set(new StringBuilder());
                }
                StringBuilder sb = (StringBuilder) threadLocal.get();
                sb.setLength(0);
                // start is advanced in place, so after the loop it equals end.
                while (start < end) {
                    sb.append(charSequence.charAt(start));
                    start++;
                }
                Paint paint = dispatcher.paint;
                String text = sb.toString();
                ThreadLocal<Pair> rectCacheRef = PaintGlyphHelper.threadLocal;
                if (Build.VERSION.SDK_INT >= 23) {
                    result = PaintHelper.hasGlyph(paint, text);
                    // From API 23 the platform answer is cached directly, and none of the width
                    // tests below run.
                    emojiMetadata.glyphState = result ? 2 : 1;
                    return emojiMetadata.glyphState == 2;
                }
                // length counts chars, so an emoji stored as a surrogate pair gives 2 and skips
                // the whitespace case.
                int length = text.length();
                // A lone whitespace character is reported present without measuring.
                if (length == 1 && Character.isWhitespace(text.charAt(0))) {
                    result = true;
                    emojiMetadata.glyphState = result ? 2 : 1;
                    return emojiMetadata.glyphState == 2;
                }
                // Without Paint.hasGlyph, compare the text against the missing-glyph rendering
                float replacementWidth = paint.measureText("\uDB3F\uDFFD");
                // The width of "m" is the yardstick for the sequence test below.
                float mWidth = paint.measureText("m");
                float textWidth = paint.measureText(text);
                float sumWidth = 0.0f;
                // Zero width means nothing was drawn, so the glyph counts as missing.
                if (textWidth == 0.0f) {
                    result = false;
                    emojiMetadata.glyphState = result ? 2 : 1;
                    return emojiMetadata.glyphState == 2;
                }
                // Only text of more than one code point takes the two width tests; a single code
                // point goes straight to the replacement comparison.
                if (text.codePointCount(0, text.length()) > 1) {
                    // A sequence wider than two "m" widths is taken as drawn as separate glyphs.
                    if (textWidth > mWidth * 2.0f) {
                        result = false;
                        emojiMetadata.glyphState = result ? 2 : 1;
                        return emojiMetadata.glyphState == 2;
                    }
                    int index = 0;
                    while (index < length) {
                        // charCount is 2 for a code point above U+FFFF, so a surrogate pair is
                        // measured as one unit and index never lands between its halves.
                        int next = Character.charCount(text.codePointAt(index)) + index;
                        sumWidth += paint.measureText(text, index, next);
                        index = next;
                    }
                    // A combined glyph must be narrower than its parts. Two code points of 10 px
                    // each totalling 20 px means no combined glyph, while a 12 px total passes on.
                    if (textWidth >= sumWidth) {
                        result = false;
                        emojiMetadata.glyphState = result ? 2 : 1;
                        return emojiMetadata.glyphState == 2;
                    }
                }
                // A width different from the replacement string's means a real glyph was drawn.
                // Equal widths fall through to the bounds comparison.
                if (textWidth != replacementWidth) {
                    result = true;
                    emojiMetadata.glyphState = result ? 2 : 1;
                    return emojiMetadata.glyphState == 2;
                }
                // Two cached Rects per thread avoid allocation. Reused ones are emptied before
                // getTextBounds fills them.
                ThreadLocal<Pair> rectCache = PaintGlyphHelper.threadLocal;
                Pair rectPair = rectCache.get();
                if (rectPair == null) {
                    rectPair = new Pair(new Rect(), new Rect());
                    rectCache.set(rectPair);
                } else {
                    ((Rect) rectPair.first).setEmpty();
                    ((Rect) rectPair.second).setEmpty();
                }
                Rect replacementBounds = (Rect) rectPair.first;
                // The bounds cover both chars of the replacement string, the same string measured
                // for replacementWidth.
                paint.getTextBounds("\uDB3F\uDFFD", 0, 2, replacementBounds);
                Rect textBounds = (Rect) rectPair.second;
                paint.getTextBounds(text, 0, length, textBounds);
                // Equal bounds mean the text drew exactly like the replacement string, so it
                // counts as missing; different bounds count as drawn.
                result = !replacementBounds.equals(textBounds);
                emojiMetadata.glyphState = result ? 2 : 1;
                return emojiMetadata.glyphState == 2;
            }
            // Reached only below API 23 when sdkAdded is above the running level; the result is
            // cached as 1, so later calls skip the check.
            result = false;
            emojiMetadata.glyphState = result ? 2 : 1;
            return emojiMetadata.glyphState == 2;
        }
        return emojiMetadata.glyphState == 2;
    }

    public EmojiProcessor(MetadataHolder metadataHolder, ViewCompatBase viewCompatBase, Dispatcher dispatcher) {
        this.factory = viewCompatBase;
        this.emojiData = metadataHolder;
        this.paintProvider = dispatcher;
    }
}
