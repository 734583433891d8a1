/*
 * Records the view an animation is still running on.
 */
package com.wellador.secure;

import android.view.View;

/** The view an animation still runs on. */
public class PendingAnimation {
    public View view;
}
