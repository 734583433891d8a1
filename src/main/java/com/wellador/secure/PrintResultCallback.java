/*
 * Implementations receive the outcome on the thread that did the sending, often a pool thread, so
 * any UI work has to be posted.
 */
package com.wellador.secure;

/** Told how a print ended: onSuccess once the bytes went out, onError with the reason otherwise. */
public interface PrintResultCallback {
    void onSuccess();

    void onError(String message);
}
