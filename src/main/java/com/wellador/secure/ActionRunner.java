/*
 * Has a single method, so a lambda or method reference can stand in for it.
 */
package com.wellador.secure;

/** Target of DeferredAction's last mode. */
public interface ActionRunner {
    void perform();
}
