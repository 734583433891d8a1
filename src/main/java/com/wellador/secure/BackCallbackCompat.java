/*
 * Wraps a Runnable as a predictive-back callback, then registers or unregisters that callback on a
 * dispatcher. Both the dispatcher and the callback are passed as plain Object and cast where they
 * are used.
 */
package com.wellador.secure;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

public abstract class BackCallbackCompat {

    public static OnBackInvokedCallback createBackCallback(Runnable action) {
        Objects.requireNonNull(action);
        // The method reference implements OnBackInvokedCallback's single abstract method, so each
        // back event runs the given action.
        return action::run;
    }

    public static void registerBackCallback(Object dispatcherObject, int priority, Object callbackObject) {
        // If either argument has another type, this cast throws ClassCastException before anything
        // is registered.
        OnBackInvokedDispatcher dispatcher = (OnBackInvokedDispatcher) dispatcherObject;
        OnBackInvokedCallback callback = (OnBackInvokedCallback) callbackObject;
        dispatcher.registerOnBackInvokedCallback(priority, callback);
    }

    public static void unregisterBackCallback(Object dispatcherObject, Object callbackObject) {
        OnBackInvokedDispatcher dispatcher = (OnBackInvokedDispatcher) dispatcherObject;
        OnBackInvokedCallback callback = (OnBackInvokedCallback) callbackObject;
        dispatcher.unregisterOnBackInvokedCallback(callback);
    }
}
