package com.wellador.secure;

/**
 * Adds nothing to SavedState2; it exists only as a distinct final type.
 */
public final class SecureDefaults extends SavedState2 {
}
