/*
 * Holds the corner treatments, corner sizes and edges a shape model is built from, each preset to
 * its default, plus a helper that reads a size out of a corner treatment.
 */
package com.wellador.secure;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;

/** Builds a ShapeModel: rounded corners of size 0 and plain edges unless set. */
public final class ShapeModelBuilder {
    /**
     * Corner treatments are typed as AppSession, which RoundedCorner extends, and each starts with
     * size -1.
     */
    public AppSession topLeftCorner = new RoundedCorner();
    public AppSession topRightCorner = new RoundedCorner();
    public AppSession bottomRightCorner = new RoundedCorner();
    public AppSession bottomLeftCorner = new RoundedCorner();
    /**
     * These sizes start at an absolute 0 and are kept apart from the treatments' own size field.
     */
    public CornerSize topLeftSize = new AbsoluteCornerSize(0);
    public CornerSize topRightSize = new AbsoluteCornerSize(0);
    public CornerSize bottomRightSize = new AbsoluteCornerSize(0);
    public CornerSize bottomLeftSize = new AbsoluteCornerSize(0);
    public ViewCompatBase topEdge = AppSession.createEdge();
    public ViewCompatBase rightEdge = AppSession.createEdge();
    public ViewCompatBase bottomEdge = AppSession.createEdge();
    public ViewCompatBase leftEdge = AppSession.createEdge();

    /** The size a corner treatment carries itself, or -1 for a treatment without one. */
    public static float cornerTreatmentSize(AppSession treatment) {
        // Only RoundedCorner and CutCorner are read; a RoundedCorner never given a size also
        // returns -1.
        if (treatment instanceof RoundedCorner) {
            return ((RoundedCorner) treatment).size;
        }
        if (treatment instanceof CutCorner) {
            return ((CutCorner) treatment).size;
        }
        return -1f;
    }
}
