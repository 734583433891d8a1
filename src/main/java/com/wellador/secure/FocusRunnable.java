/*
 * Runs one of three delayed jobs, chosen by kind and acting on target. target must have the type
 * that kind expects, or the cast throws ClassCastException. Kinds 10 and 11 reschedule themselves
 * after their work, forming a poll loop on the activity's handler. Kind 7 runs once and moves the
 * tracker's lifecycle registry to paused and then stopped.
 */
package com.wellador.secure;

import android.os.AsyncTask;

import androidx.lifecycle.Lifecycle;

import com.wellador.retail.CuisineActivity;
import com.wellador.retail.VenteActivity;

/**
 * Kind 7: library role, AppForegroundTracker's delayed stop. Kind 10: kitchen poll, refreshOrders
 * (which rings on a new line). Kind 11: the till keeper: printer status refreshed and queued
 * tickets flushed in the background. Kinds 10 and 11 re-post themselves on the screen's handler
 * while the screen is resumed (the screens remove them in onPause).
 */
public final class FocusRunnable implements Runnable {
    /**
     * Delay between kitchen refreshes, five seconds; the till delay below is fifteen seconds.
     */
    public static final long KITCHEN_POLL_MS = 5000L;
    public static final long TILL_POLL_MS = 15000L;

    public final int kind;
    public final Object target;

    public FocusRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Any other kind does nothing.
        switch (kind) {
            case 7: {
                // Runs a while after the last activity paused: with none resumed the process
                // pauses, and with none started either it stops.
                AppForegroundTracker tracker = (AppForegroundTracker) target;
                if (tracker.resumedCount == 0) {
                    // firstResume is set before the stop check below, so a pause here lets the
                    // stop go through in the same run.
                    tracker.firstResume = true;
                    tracker.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (tracker.startedCount == 0 && tracker.firstResume) {
                    tracker.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    tracker.firstStart = true;
                }
                break;
            }
            case 10: {
                CuisineActivity activity = (CuisineActivity) target;
                activity.refreshOrders();
                // Removing queued copies first keeps exactly one pending poll, even if this
                // runnable was posted more than once.
                activity.handler.removeCallbacks(this);
                activity.handler.postDelayed(this, KITCHEN_POLL_MS);
                break;
            }
            case 11: {
                VenteActivity activity = (VenteActivity) target;
                // A null mainHandler ends the loop without doing the work or reposting.
                if (activity.mainHandler == null) break;
                VenteActivity.updatePrinterStatus(activity);
                // The background task gets the application context rather than the activity.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new BackgroundTask(8, activity.getApplicationContext()));
                activity.mainHandler.removeCallbacks(this);
                activity.mainHandler.postDelayed(this, TILL_POLL_MS);
                break;
            }
        }
    }
}
