/*
 * Records an arcTo call, copying its rectangle and keeping the angles and the forceMoveTo flag; it
 * contributes no contour points.
 */
package de.selvira.cubetto.path.segment;

import android.graphics.Matrix;
import android.graphics.RectF;

import shape.contour.Contour;

public class ArcToSegment extends PathSegment {
    private RectF bounds;
    private float startAngle;
    private float sweepAngle;
    private boolean forceMoveTo;

    public ArcToSegment(RectF rectF, float x, float y, boolean b){
        this.bounds = new RectF(rectF);
        this.startAngle = x;
        this.sweepAngle = y;
        this.forceMoveTo = b;
    }

    @Override
    public ArcToSegment copy() {
        return new ArcToSegment(bounds, startAngle, sweepAngle, forceMoveTo);
    }

    @Override
    public void transform(Matrix matrix) {
        if(matrix == null){
            return;
        }
        matrix.mapRect(bounds);
    }

    /**
     * Adds nothing, and startsNewContour is false, so the arc neither adds points nor splits the
     * current contour.
     */
    @Override
    public void addTo(Contour contour) {

    }

    @Override
    public boolean startsNewContour() {
        return false;
    }
}
