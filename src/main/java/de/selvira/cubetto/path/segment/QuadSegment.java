/*
 * Records a quadratic curve with its start, control and end points all absolute, so unlike
 * CubicSegment it does not depend on the preceding contour point.
 */
package de.selvira.cubetto.path.segment;

import android.graphics.Matrix;

import shape.contour.Contour;
import shape.contour.ContourPoint;

public class QuadSegment extends PathSegment{
    /**
     * Buffer shared by all QuadSegment instances; transform fills it, maps it and reads it back in
     * one step.
     */
    private static float[] scratch = new float[] {0, 0, 0, 0, 0, 0};
    /**
     * Absolute coordinates; CubettoPath fills in the start from its pen for quadTo and rQuadTo.
     */
    private float startX, startY, controlX, controlY, endX, endY;

    public QuadSegment(float startX, float startY, float controlX, float controlY, float endX, float endY){
        this.startX = startX;
        this.startY = startY;
        this.controlX = controlX;
        this.controlY = controlY;
        this.endX = endX;
        this.endY = endY;
    }

    @Override
    public QuadSegment copy() {
        return new QuadSegment(startX, startY, controlX, controlY, endX, endY);
    }

    @Override
    public void transform(Matrix matrix) {
        if(matrix == null){
            return;
        }
        // The start is mapped along with the control and end points, because it is stored here
        // rather than taken from the contour.
        scratch[0] = startX;
        scratch[1] = startY;
        scratch[2] = controlX;
        scratch[3] = controlY;
        scratch[4] = endX;
        scratch[5] = endY;
        matrix.mapPoints(scratch);

        startX = scratch[0];
        startY = scratch[1];
        controlX = scratch[2];
        controlY = scratch[3];
        endX = scratch[4];
        endY = scratch[5];
    }

    @Override
    public void addTo(Contour contour) {
        // The start point is on the curve; only the control point is flagged as a control point.
        contour.addPoint( new ContourPoint(startX, startY));
        contour.addPoint( new ContourPoint(controlX, controlY, true));
        contour.addPoint( new ContourPoint(endX, endY));
    }

    @Override
    public boolean startsNewContour() {
        return false;
    }
}
