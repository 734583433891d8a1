package com.wellador.secure;

import android.view.View;

/** State of a PrinterSession: the view being animated, its animation, and whether it is locked. */
public class SessionState {
    public View view;
    public Object animation;
    public boolean locked;

    public boolean isLocked() {
        return locked;
    }
}
