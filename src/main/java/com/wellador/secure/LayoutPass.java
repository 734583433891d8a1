/*
 * One-method hook that forces a view to lay itself out immediately.
 */
package com.wellador.secure;

/** A view that can run its layout pass now. */
public interface LayoutPass {
    void dispatchLayout();
}
