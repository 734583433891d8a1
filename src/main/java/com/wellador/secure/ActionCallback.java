/*
 * Callback contract with one no-argument method that signals an action succeeded.
 */
package com.wellador.secure;

public interface ActionCallback {
    void onSuccess();
}
