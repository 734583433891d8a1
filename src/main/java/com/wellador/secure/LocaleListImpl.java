/*
 * Index lookup over a set of locales, implemented per platform level.
 */
package com.wellador.secure;

import java.util.Locale;

/** The locales behind a LocaleListCompat; equality, hash and text are the list's. */
public interface LocaleListImpl {
    Locale get(int index);
}
