/*
 * Deferred settings change that is applied only after the user confirms it.
 */
package com.wellador.secure;

/** A settings-dialog option change run once the user has confirmed it (OptionToggleTask). */
public interface OptionChangeTask {
    void apply();
}
