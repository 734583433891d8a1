package com.wellador.secure;

/** Target of DeferredTask2 mode 1. */
public interface ActionRunnable {
    void execute();
}
