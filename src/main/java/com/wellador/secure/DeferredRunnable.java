/*
 * Adapts an ActionRunnable to Runnable; each run() calls owner.execute() on the calling thread.
 */
package com.wellador.secure;

public final class DeferredRunnable implements Runnable {
    public final ActionRunnable owner;

    public DeferredRunnable(ActionRunnable worker) {
        this.owner = worker;
    }

    @Override
    public final void run() {
        this.owner.execute();
    }
}
