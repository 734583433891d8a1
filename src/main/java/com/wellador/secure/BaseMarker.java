/*
 * Declares an abstract class with no members or behavior of its own.
 */
package com.wellador.secure;

public abstract class BaseMarker {
}
