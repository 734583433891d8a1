/*
 * Gives the end, pause, resume and cancel callbacks empty bodies, so a subclass overrides only the
 * ones it needs.
 */
package com.wellador.secure;

/** A transition listener adapter: each callback does nothing unless a subclass overrides it. */
public abstract class TransitionListenerBase implements TransitionCallback {
    public void transitionEnded(BaseTransition transition) {
    }

    public void transitionPaused() {
    }

    public void transitionResumed() {
    }

    @Override
    public void transitionCancelled() {
    }
}
