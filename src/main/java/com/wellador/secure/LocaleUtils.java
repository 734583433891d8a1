/*
 * Returns the locale's script subtag through Locale.getScript.
 */
package com.wellador.secure;

import java.util.Locale;

public abstract class LocaleUtils {

    public static String scriptOf(Locale l) {
        return l.getScript();
    }
}
