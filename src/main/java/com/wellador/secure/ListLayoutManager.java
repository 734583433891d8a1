/*
 * Abstract owner of a list's layout: the width and height fields plus the right and bottom
 * paddings supplied by subclasses.
 */
package com.wellador.secure;

/** The layout owner of a list: its size and end paddings (see ViewBoundsHelper, ListSavedState). */
public abstract class ListLayoutManager {
    public int width;
    public int height;

    public abstract int getPaddingRight();

    public abstract int getPaddingBottom();
}
