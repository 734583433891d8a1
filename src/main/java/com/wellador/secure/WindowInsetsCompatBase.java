package com.wellador.secure;

/**
 * Builds window insets from a start set: subclasses take the edge insets and build the result.
 * Insets given per type are applied first by applyInsets; this base is given none.
 */
public abstract class WindowInsetsCompatBase {
    public final InsetsWrapper insets;

    public WindowInsetsCompatBase() {
        this(new InsetsWrapper(null));
    }

    public WindowInsetsCompatBase(InsetsWrapper insets) {
        this.insets = insets;
    }

    public abstract InsetsWrapper build();

    public abstract void setStableInsets(EdgeInsets insets);

    public abstract void setSystemWindowInsets(EdgeInsets insets);

    protected void applyInsets() {
    }
}
