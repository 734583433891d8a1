package com.wellador.secure;

import java.util.Locale;

/** Reads a locale from its BCP 47 language tag. */
public final class LanguageTagParser {
    private LanguageTagParser() {
    }

    public static Locale forLanguageTag(String tag) {
        return Locale.forLanguageTag(tag);
    }
}
