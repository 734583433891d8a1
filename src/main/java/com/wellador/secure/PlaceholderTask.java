/*
 * Subclass of AppSession that adds no members of its own.
 */
package com.wellador.secure;

public final class PlaceholderTask extends AppSession {
}
