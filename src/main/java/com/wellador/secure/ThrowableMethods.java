/*
 * Finds Throwable.addSuppressed(Throwable) once, when the class loads, and keeps the Method, or
 * null, in a static final field for callers that invoke it reflectively.
 */
package com.wellador.secure;

import java.lang.reflect.Method;

/** Throwable.addSuppressed looked up once by reflection, or null where it does not exist. */
public final class ThrowableMethods {
    public static final Method addSuppressed;

    static {
        // A local is needed because the static final field must be assigned exactly once. Only a
        // method taking a single Throwable matches, and the first match ends the scan.
        Method found = null;
        for (Method method : Throwable.class.getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (method.getName().equals("addSuppressed") && params.length == 1 && params[0] == Throwable.class) {
                found = method;
                break;
            }
        }
        addSuppressed = found;
    }

    private ThrowableMethods() {
    }
}
