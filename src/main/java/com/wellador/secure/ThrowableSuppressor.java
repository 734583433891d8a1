/*
 * Records one throwable as suppressed on another by calling a reflective Method held in
 * ThrowableMethods, and does nothing when that Method is null. createDefaultImpl returns a new
 * DefaultIntSource on each call.
 */
package com.wellador.secure;

import java.lang.reflect.Method;

public class ThrowableSuppressor {
    public void addSuppressedSafely(Throwable cause, Throwable exception) {
        PrinterHelper.checkNotNullParam(cause, "cause");
        PrinterHelper.checkNotNullParam(exception, "exception");
        Method method = ThrowableMethods.addSuppressed;
        if (method != null) {
            try {
                method.invoke(cause, exception);
            } catch (Throwable thrown) {
                // sneakyThrow never returns normally; the throw keyword only lets the compiler
                // treat this path as ending.
                throw sneakyThrow(thrown);
            }
        }
    }

    public IntSource createDefaultImpl() {
        return new DefaultIntSource();
    }

    // Rethrows reflection exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
