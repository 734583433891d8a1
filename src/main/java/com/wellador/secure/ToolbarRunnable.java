package com.wellador.secure;

import androidx.appcompat.widget.Toolbar;

/**
 * Mode 0 calls k(). Any other mode collapses the action view held by L, and does nothing when L or
 * its b is null.
 */
public final class ToolbarRunnable implements Runnable {
    public final int mode; public final Toolbar toolbar;

    public ToolbarRunnable(Toolbar toolbar, int mode) { this.mode = mode; this.toolbar = toolbar; }

    @Override
    public final void run() {
        if (this.mode == 0) { this.toolbar.k(); return; }
        androidx.appcompat.widget.e holder = this.toolbar.L;
        ActionItem2 actionItem2 = holder == null ? null : holder.b;
        if (actionItem2 != null) {
            actionItem2.collapseActionView();
        }
    }

}
