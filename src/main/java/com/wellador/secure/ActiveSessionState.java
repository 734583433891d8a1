package com.wellador.secure;

public final class ActiveSessionState extends SessionState {
    public ActiveSessionState(androidx.lifecycle.c lifecycleOwner, ViewBoundsHelper clock) {
        super(lifecycleOwner, clock);
    }

    @Override
    public final boolean isActive() {
        // This state is always active. The constructor only forwards its arguments to
        // SessionState.
        return true;
    }
}
