package com.wellador.secure;

/**
 * Declares no members of its own, so it compiles only while SimpleCallback has no abstract
 * methods.
 */
public final class NoOpCallback implements SimpleCallback {
}
