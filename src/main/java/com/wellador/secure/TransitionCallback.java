/*
 * The single callback a transition listener gets when its transition is cancelled.
 */
package com.wellador.secure;

/** A transition listener told when its transition is cancelled. */
public interface TransitionCallback {
    void transitionCancelled();
}
