/*
 * Single-method interface for an operation that is stopped by calling cancel.
 */
package com.wellador.secure;

/** Something ViewBoundsHelper can cancel. */
public interface Cancelable {
    void cancel();
}
