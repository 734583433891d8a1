/*
 * An empty interface with no members to implement.
 */
package com.wellador.secure;

public interface Marker2 {
}
