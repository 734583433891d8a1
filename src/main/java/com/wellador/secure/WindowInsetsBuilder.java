package com.wellador.secure;

import android.view.DisplayCutout;

/** What an InsetsWrapper carries besides the platform insets: display cutout and stable insets. */
public final class WindowInsetsBuilder {
    public DisplayCutout displayCutout;
    public EdgeInsets stableInsets;

    public void setDisplayCutout(DisplayCutout displayCutout) {
        this.displayCutout = displayCutout;
    }

    public void setStableInsets(EdgeInsets stableInsets) {
        this.stableInsets = stableInsets;
    }
}
