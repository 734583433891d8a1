/*
 * Static factory for platform LocaleList objects; the private constructor prevents instances.
 */
package com.wellador.secure;

import android.os.LocaleList;

import java.util.Locale;

/** Builds platform locale lists. */
public final class LocaleListFactory {
    private LocaleListFactory() {
    }

    public static LocaleList createLocaleList(Locale... locales) {
        return new LocaleList(locales);
    }
}
