/*
 * Gives ViewBoundsHelper access to the list whose layout it runs again.
 */
package com.wellador.secure;

/** Holds the list whose layout ViewBoundsHelper.refresh runs again. */
public class ListHost {
    public LayoutPass recycler;
}
