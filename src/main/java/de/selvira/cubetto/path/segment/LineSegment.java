/*
 * Records a line by its absolute end point; the start is the previous point of the contour.
 */
package de.selvira.cubetto.path.segment;

import android.graphics.Matrix;

import shape.contour.Contour;
import shape.contour.ContourPoint;

public class LineSegment extends PathSegment{
    /**
     * Shared by all LineSegment instances as the buffer for mapPoints and overwritten on each
     * transform.
     */
    private static float[] scratch = new float[] {0, 0};
    private float x, y;

    public LineSegment(float x, float y){
        this.x = x;
        this.y = y;
    }

    @Override
    public LineSegment copy() {
        return new LineSegment(x, y);
    }

    @Override
    public void transform(Matrix matrix) {
        if(matrix == null){
            return;
        }
        scratch[0] = x;
        scratch[1] = y;
        matrix.mapPoints(scratch);

        x = scratch[0];
        y = scratch[1];
    }

    @Override
    public void addTo(Contour contour) {
        // Only the end point is added, as an on-curve point.
        contour.addPoint(new ContourPoint(x, y));
    }

    @Override
    public boolean startsNewContour() {
        return false;
    }
}
