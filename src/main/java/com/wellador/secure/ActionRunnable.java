/*
 * Has a single no-argument method, so a lambda can supply it.
 */
package com.wellador.secure;

/** Work run later through execute(): the target of DeferredAction mode 1 and of a DeferredRunnable. */
public interface ActionRunnable {
    void execute();
}
