package com.wellador.secure;

/** Target of DeferredAction mode 1. */
public interface ActionRunnable {
    void execute();
}
