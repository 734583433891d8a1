/*
 * Mutable holder filled through its setters. A field that is never set stays null, so readers must
 * cope with a missing cutout or missing stable insets.
 */
package com.wellador.secure;

import android.view.DisplayCutout;

import androidx.core.graphics.Insets;

/** What an InsetsWrapper carries besides the platform insets: display cutout and stable insets. */
public final class WindowInsetsBuilder {
    public DisplayCutout displayCutout;
    public Insets stableInsets;

    public void setDisplayCutout(DisplayCutout displayCutout) {
        this.displayCutout = displayCutout;
    }

    public void setStableInsets(Insets stableInsets) {
        this.stableInsets = stableInsets;
    }
}
