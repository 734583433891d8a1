/*
 * Keeps a list of running animators and a listener list that is null whenever it holds nothing.
 */
package com.wellador.secure;

import java.util.ArrayList;

/** A transition: its running animators and its listeners. */
public class BaseTransition {
    public final ArrayList currentAnimators = new ArrayList();
    public ArrayList listeners;

    /**
     * Removing the last listener sets the list back to null, so readers of listeners must check
     * for null. The same transition is returned for chaining.
     */
    public BaseTransition removeListener(TransitionCallback listener) {
        if (listeners != null) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                listeners = null;
            }
        }
        return this;
    }
}
