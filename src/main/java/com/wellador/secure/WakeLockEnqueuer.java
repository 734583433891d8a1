/*
 * Holds two partial wake locks, tagged with the component class name plus ":launch" or ":run", so
 * the CPU stays awake while queued work runs. When the service starts, the run lock is taken and
 * the launch lock is released; when it stops, the run lock is released. The running flag, read and
 * changed only inside synchronized blocks, turns repeated start or stop calls into no-ops.
 */
package com.wellador.secure;

import android.content.ComponentName;
import android.content.Context;
import android.os.PowerManager;

public final class WakeLockEnqueuer extends WorkEnqueuerBase {
    public boolean running = false;
    public final PowerManager.WakeLock launchLock;
    public final PowerManager.WakeLock runLock;

    public WakeLockEnqueuer(Context context, ComponentName componentName) {
        super(componentName);
        context.getApplicationContext();
        // The string "power" is the Context.POWER_SERVICE name.
        PowerManager powerManager = (PowerManager) context.getSystemService("power");
        PowerManager.WakeLock launchWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, componentName.getClassName() + ":launch");
        this.launchLock = launchWakeLock;
        // Both locks are not reference-counted, so one release undoes any number of acquires.
        launchWakeLock.setReferenceCounted(false);
        PowerManager.WakeLock runWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, componentName.getClassName() + ":run");
        this.runLock = runWakeLock;
        runWakeLock.setReferenceCounted(false);
    }

    @Override
    public final void onServiceIdle() {
        synchronized (this) {
        }
    }

    @Override
    public final void onServiceStarted() {
        synchronized (this) {
            if (!this.running) {
                this.running = true;
                // The 600000 ms timeout (10 minutes) lets the lock lapse even if onServiceStopped
                // is never called.
                this.runLock.acquire(600000L);
                this.launchLock.release();
            }
        }
    }

    @Override
    public final void onServiceStopped() {
        synchronized (this) {
            if (this.running) {
                this.running = false;
                this.runLock.release();
            }
        }
    }
}
