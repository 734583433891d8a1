/*
 * Applies an action to one view and reports through the boolean whether it handled it.
 */
package com.wellador.secure;

import android.view.View;

/** An action performed on a view; returns whether it was handled. */
public interface ViewActionListener {
    boolean applyState(View child);
}
