/*
 * Static wrappers around the activity back dispatcher. Callers get the dispatcher, register a
 * callback at overlay priority, and later pass the returned object back to unregister it. Because
 * the dispatcher and callback travel as Object, callers need no compile-time reference to the API
 * 33 types.
 */
package com.wellador.secure;

import android.app.Activity;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

/** Wraps calls to android.window.OnBackInvokedDispatcher (API 33+). */
public abstract class BackDispatcherUtil {

    /** Returns the activity's OnBackInvokedDispatcher. */
    public static OnBackInvokedDispatcher getBackDispatcher(Activity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    /** Registers the target at overlay priority and returns the created callback. */
    public static OnBackInvokedCallback registerBackCallback(Object dispatcher,
            OnBackInvokedCallback target) {
        // A new callback object is built from target, and this wrapper is what the dispatcher
        // holds. Unregistering therefore needs the returned object, not target itself.
        OnBackInvokedCallback callback = target::onBackInvoked;
        ((OnBackInvokedDispatcher) dispatcher)
                .registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
        return callback;
    }

    /**
     * Both arguments are cast, so passing anything other than the dispatcher and the callback from
     * registerBackCallback fails with ClassCastException.
     */
    public static void unregisterBackCallback(Object dispatcher,
            Object callback) {
        ((OnBackInvokedDispatcher) dispatcher)
                .unregisterOnBackInvokedCallback((OnBackInvokedCallback) callback);
    }
}
