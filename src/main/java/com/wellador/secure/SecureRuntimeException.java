/*
 * Unchecked Android runtime exception that carries only a message string.
 */
package com.wellador.secure;

import android.util.AndroidRuntimeException;

public final class SecureRuntimeException extends AndroidRuntimeException {
    public SecureRuntimeException(String msg) {
        super(msg);
    }
}
