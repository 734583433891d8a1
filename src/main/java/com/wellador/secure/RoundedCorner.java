/*
 * ShapeModelBuilder reads size through cornerTreatmentSize; nothing in this class sets it.
 */
package com.wellador.secure;

/** A rounded corner treatment; size is its radius, -1 until set. */
public class RoundedCorner extends AppSession {
    public float size = -1f;
}
