/*
 * Ties queued work to one service, named by the ComponentName fixed at construction. Subclasses
 * implement the started, idle and stopped hooks.
 */
package com.wellador.secure;

import android.content.ComponentName;

/** Enqueues work for one service; the hooks mark its start, run and stop (see WakeLockEnqueuer). */
public abstract class WorkEnqueuerBase {
    public final ComponentName componentName;

    public WorkEnqueuerBase(ComponentName componentName) {
        this.componentName = componentName;
    }

    public abstract void onServiceIdle();

    public abstract void onServiceStarted();

    public abstract void onServiceStopped();
}
