/*
 * Wraps a locale list behind an implementation chosen by API level, and builds lists from
 * comma-separated language tags. Equality, hash and text all come from the wrapped implementation.
 */
package com.wellador.secure;

import android.os.Build;

import java.util.Locale;

public final class LocaleListCompat {
    public final LocaleListImpl mImpl;
    public static final LocaleListCompat sEmptyLocaleList;

    public static LocaleListCompat create(Locale... localeList) {
        // API 24 and up gets the platform-backed implementation; older versions get
        // LegacyLocaleList built straight from the array.
        return Build.VERSION.SDK_INT >= 24
                ? new LocaleListCompat(new ModernLocaleList(LocaleListFactory.createLocaleList(localeList)))
                : new LocaleListCompat(new LegacyLocaleList(localeList));
    }

    public final Locale get(int index) {
        return mImpl.get(index);
    }

    public static LocaleListCompat forLanguageTags(String tagString) {
        if (tagString != null && !tagString.isEmpty()) {
            // Limit -1 keeps trailing empty pieces, and no piece is trimmed: "en,fr," yields three
            // tags, each passed as is to Locale.forLanguageTag.
            String[] tags = tagString.split(",", -1);
            int length = tags.length;
            Locale[] locales = new Locale[length];

            for (int i = 0; i < length; ++i) {
                locales[i] = Locale.forLanguageTag(tags[i]);
            }

            return create(locales);
        } else {
            // Null and empty input share one empty instance, created in the static initializer.
            return sEmptyLocaleList;
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof LocaleListCompat) {
            LocaleListImpl other = ((LocaleListCompat) o).mImpl;
            if (this.mImpl.equals(other)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return mImpl.hashCode();
    }

    @Override
    public final String toString() {
        return mImpl.toString();
    }

    static {
        sEmptyLocaleList = create();
    }

    public LocaleListCompat(LocaleListImpl impl) {
        this.mImpl = impl;
    }
}
