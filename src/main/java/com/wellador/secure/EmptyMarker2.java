/*
 * Interface with no methods, usable only as a type marker.
 */
package com.wellador.secure;

public interface EmptyMarker2 {
    
}
