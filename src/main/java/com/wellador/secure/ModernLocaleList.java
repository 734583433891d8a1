/*
 * Delegates index lookup, equality, hash and text to the platform LocaleList on API 24 and later.
 */
package com.wellador.secure;

import android.os.LocaleList;

import java.util.Locale;

/** A LocaleListImpl over the platform LocaleList (API 24+). */
public final class ModernLocaleList implements LocaleListImpl {
    public final LocaleList localeList;

    public ModernLocaleList(LocaleList localeList) {
        this.localeList = localeList;
    }

    @Override
    public Locale get(int index) {
        return localeList.get(index);
    }

    @Override
    public boolean equals(Object other) {
        // Equality holds only against another ModernLocaleList, so it never equals a
        // LegacyLocaleList even when both hold the same locales.
        return other instanceof ModernLocaleList && localeList.equals(((ModernLocaleList) other).localeList);
    }

    @Override
    public int hashCode() {
        return localeList.hashCode();
    }

    @Override
    public String toString() {
        return localeList.toString();
    }
}
