package com.wellador.secure;

/** A session with a state and the animation still pending on its view (see ViewBoundsHelper). */
public class PrinterSession {
    public PendingAnimation pendingAnimation;
    private final SessionState state = new SessionState();

    public SessionState getState() {
        return state;
    }
}
