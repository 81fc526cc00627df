/*
 * Records a cubic curve by its two control points and its end point, in absolute coordinates; the
 * start is whatever point precedes it in the contour.
 */
package de.selvira.cubetto.path.segment;

import android.graphics.Matrix;

import shape.contour.Contour;
import shape.contour.ContourPoint;

public class CubicSegment extends PathSegment{
    private float x1, y1, x2, y2, x3, y3;

    public CubicSegment(float x1, float y1, float x2, float y2, float x3, float y3){
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.x3 = x3;
        this.y3 = y3;
    }

    @Override
    public CubicSegment copy() {
        return new CubicSegment(x1, y1, x2, y2, x3, y3);
    }

    @Override
    public void transform(Matrix matrix) {
        if(matrix == null){
            return;
        }
        // All three points go through the matrix in one mapPoints call.
        float[] xy = { x1, y1, x2, y2, x3, y3 };

        matrix.mapPoints(xy);
        this.x1 = xy[0];
        this.y1 = xy[1];
        this.x2 = xy[2];
        this.y2 = xy[3];
        this.x3 = xy[4];
        this.y3 = xy[5];
    }

    @Override
    public void addTo(Contour contour) {
        // No start point is added, because the previous point in the contour serves as the start;
        // both control points are flagged.
        contour.addPoint(new ContourPoint(x1, y1, true));
        contour.addPoint(new ContourPoint(x2, y2, true));
        contour.addPoint(new ContourPoint(x3, y3));
    }

    @Override
    public boolean startsNewContour() {
        return false;
    }
}
