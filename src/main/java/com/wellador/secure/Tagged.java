/*
 * Declares an interface with no methods or constants.
 */
package com.wellador.secure;

public interface Tagged {
}
