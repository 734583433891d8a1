/*
 * Base for insets builders. Each subclass receives stable and system-window insets through the
 * setters and produces an InsetsWrapper from build(), starting from the wrapper given to the
 * constructor.
 */
package com.wellador.secure;

import androidx.core.graphics.Insets;

/**
 * Builds window insets from a start set: subclasses take the edge insets and build the result.
 * Insets given per type are applied first by applyInsets; this base is given none.
 */
public abstract class WindowInsetsCompatBase {
    public final InsetsWrapper insets;

    public WindowInsetsCompatBase() {
        // The no-argument form starts from an InsetsWrapper built around null.
        this(new InsetsWrapper(null));
    }

    public WindowInsetsCompatBase(InsetsWrapper insets) {
        this.insets = insets;
    }

    public abstract InsetsWrapper build();

    public abstract void setStableInsets(Insets insets);

    public abstract void setSystemWindowInsets(Insets insets);

    /**
     * Does nothing here because this base is given no per-type insets; subclasses that keep some
     * override it.
     */
    protected void applyInsets() {
    }
}
