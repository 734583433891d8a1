/*
 * Declares no methods; types implement it only to be identified by it.
 */
package com.wellador.secure;

public interface MarkerInterface {
}
