/*
 * Declares an interface with no members, which classes can implement as a plain type tag.
 */
package com.wellador.secure;

public interface EmptyMarker { }
