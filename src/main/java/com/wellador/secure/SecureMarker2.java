/*
 * Declares SecureMarker2, an empty interface with no methods or constants.
 */
package com.wellador.secure;

public interface SecureMarker2 {}
