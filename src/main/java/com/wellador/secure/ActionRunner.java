package com.wellador.secure;

/** Target of DeferredTask2's last mode. */
public interface ActionRunner {
    void perform();
}
