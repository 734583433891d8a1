/*
 * A single-method contract that maps one Class object to another.
 */
package com.wellador.secure;

/** Resolves the class a ClassReference names. */
public interface Resolver {
    Class<?> resolve(Class<?> type);
}
