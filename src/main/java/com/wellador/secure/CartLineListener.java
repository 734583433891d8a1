/*
 * Callback through which the cart screen redraws its ticket for a given total.
 */
package com.wellador.secure;

/** The screen that owns the cart lines of a CartAdapter in cart mode. */
public interface CartLineListener {
    void renderTicket(double total);
}
