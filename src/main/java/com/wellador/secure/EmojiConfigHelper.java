/*
 * Turns text into emoji-spanned text using the loaded emoji trie, and publishes the metadata
 * version to keyboards. emojify decides whether it may edit the input in place, widens the
 * requested range over emoji spans already present and removes them, then scans code points with
 * an EmojiMatcher and adds a new EmojiSpan for each complete match the font cannot draw by itself.
 * Both methods dereference emojiProcessor or metadataHolder, so these must be set before either is
 * called.
 */
package com.wellador.secure;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.inputmethod.EditorInfo;

import androidx.emoji2.text.SpannableBuilder;

public final class EmojiConfigHelper extends PopupAnchor {
    public volatile EmojiProcessor emojiProcessor;
    public volatile MetadataHolder metadataHolder;

    /**
     * Publishes the metadata version in the editor extras; a zero field offset means the field is
     * absent, so 0 is sent.
     */
    public final void addEmojiMetadata(EditorInfo editorInfo) {
        Bundle bundle = editorInfo.extras;
        MutableEmoji mutableEmoji = (MetadataList) this.metadataHolder.metadataList;
        int offset = mutableEmoji.fieldOffset(4);
        // The table-relative offset is added to the list position, the same computation as
        // EmojiConfig.getMetadataVersion.
        bundle.putInt("android.support.text.emoji.emojiCompat_metadataVersion", offset != 0 ? mutableEmoji.buffer.getInt(offset + mutableEmoji.position) : 0);
        // The replace-all flag is always published as false.
        editorInfo.extras.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", false);
    }

    /**
     * Returns the input unchanged when there is nothing to span. Spannable input is edited in
     * place; other text is copied only once a span is needed.
     */
    public final CharSequence emojify(CharSequence sequence, int start, int end, boolean replaceAll) {
        CharSequence result = sequence;
        // SpannableBuilder input is wrapped in a batch edit so that all span changes of this pass
        // are grouped into one edit.
        boolean batched = sequence instanceof SpannableBuilder;
        // The batch is opened before the try, so the finally block closes it on every return and
        // on exceptions.
        if (batched) {
            ((SpannableBuilder) sequence).beginBatchEdit();
        }
        try {
            SpanBuilder builder;
            // Spannable input, including a SpannableBuilder, gets a builder over the same object,
            // so spans are removed and added in place.
            if (!batched && !(sequence instanceof Spannable)) {
                // Plain Spanned text is wrapped only when an emoji span touches the range, checked
                // one character wider on each side.
                if (sequence instanceof Spanned
                        && ((Spanned) sequence).nextSpanTransition(start - 1, end + 1, EmojiSpan.class) <= end) {
                    // Example: start 4 and end 8 search from 3 to 9; nextSpanTransition returns
                    // the limit 9 when nothing changes, which fails the test against 8, while a
                    // span edge at 6 passes and the text is wrapped.
                    builder = new SpanBuilder(sequence);
                } else {
                    // For plain text the builder stays null: there is no span to remove, and a
                    // builder is made only when a match needs a span.
                    builder = null;
                }
            } else {
                builder = new SpanBuilder((Spannable) sequence);
            }
            // Widen the range over existing emoji spans and drop the ones that get rebuilt
            if (builder != null) {
                // getSpans returns the spans that overlap or touch the range, and the range grows
                // to cover each one fully, so an emoji that was partly edited is matched again as
                // a whole. Example: range 5 to 7 with a span at 3 to 6 becomes 3 to 7, and a span
                // at 7 to 9 stays in place but extends the end to 9.
                EmojiSpan[] spans = (EmojiSpan[]) builder.getSpans(start, end, EmojiSpan.class);
                if (spans != null && spans.length > 0) {
                    for (EmojiSpan span : spans) {
                        int spanStart = builder.getSpanStart(span);
                        int spanEnd = builder.getSpanEnd(span);
                        // Spans starting exactly at the end stay in place, but they still widen
                        // the range.
                        if (spanStart != end) {
                            builder.removeSpan(span);
                        }
                        start = Math.min(spanStart, start);
                        end = Math.max(spanEnd, end);
                    }
                }
            }
            // An empty range, or a start at or past the text length, leaves the text untouched.
            if (start == end || start >= sequence.length()) {
                return result;
            }
            // From here start serves as the scan cursor, and emojiStart marks where the current
            // candidate sequence began.
            EmojiMatcher matcher = new EmojiMatcher((EmojiNode) emojiProcessor.emojiData.root);
            int codePoint = Character.codePointAt(sequence, start);
            int added = 0;
            int emojiStart = start;
            // The counter stops the scan once Integer.MAX_VALUE spans have been added.
            while (start < end && added < Integer.MAX_VALUE) {
                int action = matcher.check(codePoint);
                if (action == 1) {
                    // No match: skip one code point from the candidate start
                    emojiStart += Character.charCount(Character.codePointAt(sequence, emojiStart));
                    // Guards the read, since skipping can land exactly on the end.
                    if (emojiStart < end) {
                        codePoint = Character.codePointAt(sequence, emojiStart);
                    }
                    // The cursor moves back to the candidate start plus one code point, so code
                    // points used by a failed partial match are scanned again. Example: a
                    // candidate starting at 3 fails at 5, so the next scan begins at 4.
                    start = emojiStart;
                } else if (action == 2) {
                    // Partial match: keep consuming
                    start += Character.charCount(codePoint);
                    // At the end the read is skipped and the loop exits with the matcher possibly
                    // still in state 2, which is handled after the loop.
                    if (start < end) {
                        codePoint = Character.codePointAt(sequence, start);
                    }
                } else if (action == 3) {
                    // Complete match: span it unless the font already draws it
                    if (replaceAll || !emojiProcessor.hasGlyph(sequence, emojiStart, start, matcher.flushNode.metadata)) {
                        if (builder == null) {
                            // Copies the text so non-spannable input is never modified.
                            builder = new SpanBuilder(new SpannableString(sequence));
                        }
                        EmojiMetadata metadata = matcher.flushNode.metadata;
                        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge is
                        // not taken into the span.
                        builder.setSpan(new EmojiSpan(metadata), emojiStart, start, 33);
                        // Only spans actually added count toward the limit; a match the font
                        // already draws moves emojiStart on without a span.
                        added++;
                    }
                    // The cursor and codePoint are left alone, so the code point that ended the
                    // match is checked again from the root on the next pass and starts the new
                    // candidate.
                    emojiStart = start;
                }
            }
            // A sequence still partially matched when the range ends is spanned if its node
            // carries metadata and it is a real emoji.
            if (matcher.state == 2 && matcher.currentNode.metadata != null
                    && (matcher.matchedCount > 1 || matcher.hasCompleteSequence())
                    && added < Integer.MAX_VALUE
                    && (replaceAll || !emojiProcessor.hasGlyph(sequence, emojiStart, start, matcher.currentNode.metadata))) {
                if (builder == null) {
                    builder = new SpanBuilder(sequence);
                }
                EmojiMetadata metadata = matcher.currentNode.metadata;
                builder.setSpan(new EmojiSpan(metadata), emojiStart, start, 33);
            }
            // result stays the input object unless a builder was made; otherwise the builder's
            // text is returned.
            if (builder != null) {
                result = builder.text;
            }
            return result;
        } finally {
            if (batched) {
                ((SpannableBuilder) sequence).endBatchEdit();
            }
        }
    }

    public EmojiConfigHelper(EmojiConfig emojiConfig) {
        // The 18 and the config go to PopupAnchor's constructor; nothing else is set here, so
        // emojiProcessor and metadataHolder start null.
        super(18, emojiConfig);
    }
}
