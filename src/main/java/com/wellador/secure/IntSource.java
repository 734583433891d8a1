/*
 * Abstract supplier of ints; each subclass decides how nextValue produces its values.
 */
package com.wellador.secure;

/** A source of random ints (see RandomIntGenerator). */
public abstract class IntSource {
    public abstract int nextValue();
}
