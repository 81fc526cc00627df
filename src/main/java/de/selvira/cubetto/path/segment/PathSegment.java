/*
 * Contract each recorded segment meets: an independent copy, an in-place transform, appending
 * points to a Contour, and marking where contours start.
 */
package de.selvira.cubetto.path.segment;

import android.graphics.Matrix;

import shape.contour.Contour;

public abstract class PathSegment {
    public abstract PathSegment copy();
    public abstract void transform(Matrix matrix);
    public abstract void addTo(Contour contour);
    public abstract boolean startsNewContour();
}
