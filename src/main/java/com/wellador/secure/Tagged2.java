/*
 * Empty marker interface that declares no methods.
 */
package com.wellador.secure;

public interface Tagged2 {}
