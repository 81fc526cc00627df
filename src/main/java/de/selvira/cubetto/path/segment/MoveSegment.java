/*
 * Records a move to an absolute point. In toContours it opens a new contour, except when it is the
 * path's first segment, and it becomes that contour's first point.
 */
package de.selvira.cubetto.path.segment;

import android.graphics.Matrix;

import shape.contour.Contour;
import shape.contour.ContourPoint;

public class MoveSegment extends PathSegment{
    /**
     * Buffer shared by all MoveSegment instances for transform.
     */
    private static float[] scratch = new float[] {0, 0};
    private float x, y;

    public MoveSegment(float x, float y){
        this.x = x;
        this.y = y;
    }

    @Override
    public MoveSegment copy() {
        return new MoveSegment(x, y);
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
        // Added as an ordinary on-curve point.
        contour.addPoint(new ContourPoint(x, y));
    }

    @Override
    public boolean startsNewContour() {
        return true;
    }
}
