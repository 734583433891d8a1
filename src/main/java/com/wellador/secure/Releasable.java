/*
 * A Listener with one added method, release, taking no arguments.
 */
package com.wellador.secure;

public interface Releasable extends Listener {
   void release();
}
