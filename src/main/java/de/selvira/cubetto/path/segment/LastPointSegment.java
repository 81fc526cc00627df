/*
 * Records a setLastPoint call as its absolute point.
 */
package de.selvira.cubetto.path.segment;

import android.graphics.Matrix;

import shape.contour.Contour;

public class LastPointSegment extends PathSegment {
    /**
     * Absolute point passed to setLastPoint, mapped in place by transform.
     */
    private float x, y;

    public LastPointSegment(float x, float y){
        this.x = x;
        this.y = y;
    }

    @Override
    public LastPointSegment copy() {
        return new LastPointSegment(x, y);
    }

    @Override
    public void transform(Matrix matrix) {
        if(matrix == null){
            return;
        }
        float[] xy = { x, y };

        matrix.mapPoints(xy);
        this.x = xy[0];
        this.y = xy[1];
    }

    /**
     * Adds no points, yet startsNewContour returns true, so toContours starts a new contour after
     * setLastPoint.
     */
    @Override
    public void addTo(Contour contour) {

    }

    @Override
    public boolean startsNewContour() {
        return true;
    }
}
