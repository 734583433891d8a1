/*
 * Static pass-throughs that each apply one setting to a StaticLayout.Builder the caller owns. The
 * builder is changed in place and nothing is returned, so the caller keeps building with its own
 * reference.
 */
package com.wellador.secure;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;

public abstract class StaticLayoutCompat {
    /**
     * add is the extra spacing and mult the multiplier, in the order the builder method takes
     * them.
     */
    public static void setLineSpacing(StaticLayout.Builder builder, float add, float mult) {
        builder.setLineSpacing(add, mult);
    }

    public static void setHyphenationFrequency(StaticLayout.Builder builder, int hyphenationFrequency) {
        builder.setHyphenationFrequency(hyphenationFrequency);
    }

    public static void setAlignment(StaticLayout.Builder builder, Layout.Alignment alignment) {
        builder.setAlignment(alignment);
    }

    public static void setEllipsize(StaticLayout.Builder builder, TextUtils.TruncateAt ellipsize) {
        builder.setEllipsize(ellipsize);
    }

    public static void setIncludePad(StaticLayout.Builder builder, boolean includepad) {
        builder.setIncludePad(includepad);
    }
}
