/*
 * Mutable fields read and written by the animation helpers; isLocked just returns locked.
 */
package com.wellador.secure;

import android.view.View;

/** State of a FragmentEntry: the view being animated, its animation, and whether it is locked. */
public class FragmentEntryState {
    public View view;
    public Object animation;
    public boolean locked;

    public boolean isLocked() {
        return locked;
    }
}
