/*
 * Enumerates anchor points: none, the four edges, the baseline, and the center either overall or
 * per axis.
 */
package com.wellador.secure;

public enum Anchor
{
    NONE,
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    BASELINE,
    CENTER,
    CENTER_X,
    CENTER_Y;
}
