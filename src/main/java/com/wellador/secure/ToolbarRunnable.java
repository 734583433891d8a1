package com.wellador.secure;

import androidx.appcompat.widget.Toolbar;

/**
 * Mode 0 shows the overflow menu. Any other mode collapses the expanded action view, and does
 * nothing when there is none.
 */
public final class ToolbarRunnable implements Runnable {
    public final int mode; public final Toolbar toolbar;

    public ToolbarRunnable(Toolbar toolbar, int mode) { this.mode = mode; this.toolbar = toolbar; }

    @Override
    public final void run() {
        if (this.mode == 0) { this.toolbar.showOverflowMenu(); return; }
        this.toolbar.collapseActionView();
    }

}
