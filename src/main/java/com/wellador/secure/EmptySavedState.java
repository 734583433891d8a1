package com.wellador.secure;

/**
 * Adds nothing to AbstractSavedState; it exists only as a distinct final type.
 */
public final class EmptySavedState extends AbstractSavedState {
}
