/*
 * Empty marker interface with no methods; implementing it only adds the type.
 */
package com.wellador.secure;

public interface SecureMarker {
}
