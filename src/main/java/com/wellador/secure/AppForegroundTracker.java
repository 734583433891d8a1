/*
 * A single shared lifecycle owner whose registry is driven by counting resumed activities. Only
 * the step from zero to one resumed activity acts. The first time, it emits ON_RESUME. Every later
 * time, it cancels stopRunnable on handler instead.
 */
package com.wellador.secure;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public final class AppForegroundTracker implements LifecycleOwner {
    public static final AppForegroundTracker INSTANCE = new AppForegroundTracker();

    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    public Handler handler;
    public final PopupAnchor resumeRunnable = new PopupAnchor(22, this);
    public final FocusRunnable stopRunnable = new FocusRunnable(7, this);

    public int startedCount = 0;
    public int resumedCount = 0;
    public boolean firstResume = true;
    public boolean firstStart = true;

    // ON_RESUME n'est émis qu'une fois ; ensuite on annule le callback d'arrêt en attente.
    public final void onResumed() {
        // Increments beyond 1, such as a second overlapping resume that brings the count to 2,
        // change only the counter.
        resumedCount++;
        if (resumedCount == 1) {
            if (firstResume) {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                firstResume = false;
            } else {
                // handler must already be assigned when this branch runs; any stopRunnable still
                // queued on it is removed.
                handler.removeCallbacks(stopRunnable);
            }
        }
    }

    @Override
    public final LifecycleRegistry getLifecycle() {
        return lifecycleRegistry;
    }
}
