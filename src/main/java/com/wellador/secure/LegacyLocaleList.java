/*
 * Keeps locales in a plain array for platforms without the LocaleList class; equality, hash and
 * text follow the array's contents.
 */
package com.wellador.secure;

import java.util.Arrays;
import java.util.Locale;

/** A LocaleListImpl over a plain array (before API 24). */
public final class LegacyLocaleList implements LocaleListImpl {
    public final Locale[] locales;

    public LegacyLocaleList(Locale... locales) {
        // The array is cloned, so later changes to the caller's array do not alter this list.
        this.locales = locales.clone();
    }

    @Override
    public Locale get(int index) {
        // An index out of range, such as -1 or length, returns null instead of throwing.
        return index >= 0 && index < locales.length ? locales[index] : null;
    }

    @Override
    public boolean equals(Object other) {
        // Only another LegacyLocaleList with the same locales in the same order is equal.
        return other instanceof LegacyLocaleList && Arrays.equals(locales, ((LegacyLocaleList) other).locales);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(locales);
    }

    @Override
    public String toString() {
        return Arrays.toString(locales);
    }
}
