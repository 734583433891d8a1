/*
 * Keeps the given color state list and configuration references, plus the theme's hashCode in
 * place of the theme itself; a null theme stores 0.
 */
package com.wellador.secure;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;

public final class ConfigurationSnapshot {
    public final ColorStateList colorStateList;
    public final Configuration configuration;
    public final int themeHash;

    public ConfigurationSnapshot(ColorStateList csl, Configuration configuration, Resources.Theme theme) {
        this.colorStateList = csl;
        this.configuration = configuration;
        this.themeHash = theme == null ? 0 : theme.hashCode();
    }
}
