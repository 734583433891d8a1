package com.wellador.secure;

import androidx.lifecycle.Lifecycle;

/**
 * Library role only (kind 7, AppForegroundTracker's delayed stop); the app's kinds are written by
 * the screens that use them.
 */
public final class FocusRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public FocusRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7: {
                // Runs a while after the last activity paused: with none resumed the process
                // pauses, and with none started either it stops.
                AppForegroundTracker tracker = (AppForegroundTracker) target;
                if (tracker.resumedCount == 0) {
                    tracker.firstResume = true;
                    tracker.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (tracker.startedCount == 0 && tracker.firstResume) {
                    tracker.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    tracker.firstStart = true;
                }
                break;
            }
        }
    }
}
