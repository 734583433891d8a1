package com.wellador.secure;

import android.os.AsyncTask;

import com.wellador.retail.CuisineActivity;
import com.wellador.retail.VenteActivity;

/**
 * Periodic task of a screen, re-posted on the screen's handler while the screen is resumed (the
 * screens remove it in onPause). Kind 10: kitchen poll, refreshOrders (which rings on a new line).
 * Kind 11: the till keeper: printer status refreshed and queued tickets flushed in the background.
 */
public final class FocusRunnable implements Runnable {
    public static final long KITCHEN_POLL_MS = 5000L;
    public static final long TILL_POLL_MS = 15000L;

    public final int kind;
    public final Object owner;

    public FocusRunnable(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 10: {
                CuisineActivity activity = (CuisineActivity) owner;
                activity.refreshOrders();
                activity.handler.removeCallbacks(this);
                activity.handler.postDelayed(this, KITCHEN_POLL_MS);
                return;
            }
            default: {
                VenteActivity activity = (VenteActivity) owner;
                if (activity.mainHandler == null) return;
                VenteActivity.updatePrinterStatus(activity);
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new BackgroundTask(8, activity.getApplicationContext()));
                activity.mainHandler.removeCallbacks(this);
                activity.mainHandler.postDelayed(this, TILL_POLL_MS);
                return;
            }
        }
    }
}
