/*
 * Holds window insets as given, plus a builder that collects the stable insets of the view's root
 * window. fromWindowInsets fills the builder only when the view is attached and has root insets.
 * toWindowInsets returns the insets exactly as passed in, without the builder's values.
 */
package com.wellador.secure;

import android.view.View;
import android.view.WindowInsets;

import androidx.core.graphics.Insets;

/** Platform window insets with the cutout and stable insets set on them (see WindowInsetsImpl). */
public final class InsetsWrapper {
    public final WindowInsets insets;
    public final WindowInsetsBuilder builder = new WindowInsetsBuilder();

    public InsetsWrapper(WindowInsets insets) {
        this.insets = insets;
    }

    public WindowInsets toWindowInsets() {
        return insets;
    }

    /** Wraps insets; a view attached to a window also gives its own stable insets. */
    public static InsetsWrapper fromWindowInsets(WindowInsets insets, View view) {
        InsetsWrapper wrapper = new InsetsWrapper(insets);
        // Both attachment and a non-null root are required; otherwise the builder gets no stable
        // insets.
        if (view != null && view.isAttachedToWindow() && view.getRootWindowInsets() != null) {
            WindowInsets root = view.getRootWindowInsets();
            wrapper.builder.setStableInsets(Insets.of(root.getStableInsetLeft(), root.getStableInsetTop(),
                    root.getStableInsetRight(), root.getStableInsetBottom()));
        }
        return wrapper;
    }
}
