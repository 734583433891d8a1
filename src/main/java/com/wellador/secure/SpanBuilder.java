/*
 * Wraps one Spannable and forwards span queries and edits to it, so callers can set spans on text
 * that was not spannable to begin with.
 */
package com.wellador.secure;

import android.text.Spannable;
import android.text.SpannableString;

/** The text emoji spans are set on: the given Spannable itself, or a spannable copy of other text. */
public final class SpanBuilder {
    public final Spannable text;

    public SpanBuilder(Spannable text) {
        this.text = text;
    }

    public SpanBuilder(CharSequence text) {
        // Overload choice follows the static type, so a Spannable passed as a plain CharSequence
        // is copied here as well, and spans set later do not reach the caller's object.
        this.text = new SpannableString(text);
    }

    public Object[] getSpans(int start, int end, Class type) {
        return text.getSpans(start, end, type);
    }

    public int getSpanStart(Object span) {
        return text.getSpanStart(span);
    }

    public int getSpanEnd(Object span) {
        return text.getSpanEnd(span);
    }

    public void removeSpan(Object span) {
        text.removeSpan(span);
    }

    public void setSpan(Object span, int start, int end, int flags) {
        text.setSpan(span, start, end, flags);
    }
}
