package com.wellador.secure;

/** Identifies the window a view is attached to; two keys are equal for the same window (see WindowIdKey). */
public interface WindowIdentity {
}
