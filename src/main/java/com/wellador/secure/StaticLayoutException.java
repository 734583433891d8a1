/*
 * Checked exception that puts the cause's message after a fixed StaticLayout error text and keeps
 * the cause attached.
 */
package com.wellador.secure;

public final class StaticLayoutException extends Exception {
    public StaticLayoutException(Exception cause) {
        super("Error thrown initializing StaticLayout " + cause.getMessage(), cause);
    }
}
