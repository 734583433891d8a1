/*
 * Null-tolerant equality and varargs hashing, delegating directly to java.util.Objects.
 */
package com.wellador.secure;

import java.util.Objects;

public abstract class ObjectUtils {
    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int hashValues(Object ... objectArray) {
        return Objects.hash(objectArray);
    }
}
