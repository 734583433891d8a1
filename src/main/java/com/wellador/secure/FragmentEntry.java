/*
 * Groups a fragment's pending animation with its animation state; the state is created once and
 * every getState call returns that same object.
 */
package com.wellador.secure;

/**
 * A fragment: its animation state and the animation still pending on its view (see
 * ViewBoundsHelper, BackStackPopFilter).
 */
public class FragmentEntry {
    public PendingAnimation pendingAnimation;
    private final FragmentEntryState state = new FragmentEntryState();

    public FragmentEntryState getState() {
        return state;
    }
}
