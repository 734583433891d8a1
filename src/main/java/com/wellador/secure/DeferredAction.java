/*
 * Runnable that performs one of three actions on its target, picked by mode at run time; the
 * target must have the type its mode expects, or run throws ClassCastException.
 */
package com.wellador.secure;

import android.view.View;

import java.util.ArrayList;

/*
 * Runnable qui exécute l'une de trois actions sur sa cible selon le mode.
 */
public final class DeferredAction implements Runnable {

    public final Object target;
    public final Object source;
    public final int mode;

    @Override
    public final void run() {
        // Mode 0 makes the views of the target list invisible, mode 1 calls execute,
        // and any other mode casts target to ActionRunner.
        switch (mode) {
            case 0:
                // The raw ArrayList is passed on as is; its elements must be what
                // ItemListHelper.setViewVisibility accepts.
                ItemListHelper.setViewVisibility((ArrayList) target, View.INVISIBLE);
                return;
            case 1:
                ((ActionRunnable) target).execute();
                return;
            default:
                ((ActionRunner) target).perform();
                return;
        }
    }

    public DeferredAction(final Object source, final int mode, final Object target) {
        this.mode = mode;
        this.source = source;
        this.target = target;
    }
}
