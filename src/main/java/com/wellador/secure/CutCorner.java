/*
 * Adds only a cut size to what AppSession already holds.
 */
package com.wellador.secure;

/** A cut (chamfered) corner treatment; size is the cut, -1 until set. */
public class CutCorner extends AppSession {
    public float size = -1f;
}
