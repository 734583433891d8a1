/*
 * Forwards Drawable.Callback events in one of two modes fixed at construction. Mode 0 passes
 * scheduling calls to an upstream callback held in the public delegate field and drops
 * invalidations. Mode 1 turns each event into the matching self-call on a host Drawable.
 */
package com.wellador.secure;

import android.graphics.drawable.Drawable;

/*
 * Relaie les callbacks Drawable.Callback :
 *   mode 0 : vers un Callback amont (sauf l'invalidation, ignorée) ;
 *   mode 1 : vers un DrawableHost.
 */
public final class DrawableCallbackDelegate implements Drawable.Callback {

    /**
     * Only the constructors set this field; any value other than 0 takes the host-Drawable branch.
     */
    public final int mode;
    /**
     * In mode 0 this stays null until a Callback is assigned, and scheduling calls are skipped
     * while it is null; in mode 1 it holds the host Drawable.
     */
    public Object delegate;

    @Override
    public final void invalidateDrawable(final Drawable drawable) {
        switch (mode) {
            case 0:
                return;
        default:
                ((Drawable) this.delegate).invalidateSelf();
                return;
        }
    }

    @Override
    public final void scheduleDrawable(final Drawable drawable, final Runnable runnable, final long lng) {
        switch (mode) {
            case 0:
                final Drawable.Callback dcb = (Drawable.Callback) delegate;
                if (dcb != null) {
                    dcb.scheduleDrawable(drawable, runnable, lng);
                }
                return;
        default:
                ((Drawable) delegate).scheduleSelf(runnable, lng);
                return;
        }
    }

    @Override
    public final void unscheduleDrawable(
            final Drawable drawable,
            final Runnable runnable) {
        switch (mode) {
            case 0:
                final Drawable.Callback dcb = (Drawable.Callback) delegate;
                if (dcb != null) {
                    dcb.unscheduleDrawable(drawable, runnable);
                }
                return;
        default:
                ((Drawable) delegate).unscheduleSelf(runnable);
                return;
        }
    }

    // Mode 1 : délègue au DrawableHost.
    public DrawableCallbackDelegate(final Drawable host) {
        mode = 1;
        delegate = host;
    }

    // Mode 0 : le Callback amont est affecté plus tard.
    public DrawableCallbackDelegate() {
        mode = 0;
    }
}
