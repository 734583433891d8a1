/*
 * A ShapePath operation that appends a straight line to (pointX, pointY), given in unmapped
 * coordinates.
 */
package com.wellador.secure;

import android.graphics.Matrix;
import android.graphics.Path;

public final class LinePathEdge extends com.google.android.material.shape.ShapePath.PathOperation
{
    public float pointX;
    public float pointY;

    @Override
    public final void applyToPath(Matrix boundsMatrix, Path path)
    {
        Matrix tmp = this.matrix;
        // Moves the path back through the inverse of boundsMatrix, adds the line, then reapplies
        // boundsMatrix, so the target point is transformed together with the path.
        boundsMatrix.invert(tmp);
        path.transform(tmp);
        path.lineTo(this.pointX, this.pointY);
        path.transform(boundsMatrix);
    }
}
