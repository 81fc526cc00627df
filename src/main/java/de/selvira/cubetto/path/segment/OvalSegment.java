/*
 * Records an addOval call as its bounding box and direction, and emits the oval as four cubic arcs
 * of contour points, in the same layout CircleSegment uses.
 */
package de.selvira.cubetto.path.segment;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import shape.contour.Contour;
import shape.contour.ContourPoint;

public class OvalSegment extends PathSegment {
    /**
     * The reference is final, but transform changes the box itself in place.
     */
    private final RectF bounds;
    private final Path.Direction direction;

    public OvalSegment(RectF rectF, Path.Direction direction){
        this.bounds = new RectF(rectF);
        this.direction = direction;
    }

    @Override
    public OvalSegment copy() {
        return new OvalSegment(bounds, direction);
    }

    @Override
    public void transform(Matrix matrix) {
        if(matrix == null){
            return;
        }
        // The box becomes the axis-aligned bounds of the mapped corners.
        matrix.mapRect(bounds);
    }

    @Override
    public void addTo(Contour contour) {
        // sign flips the vertical offsets for CCW, so top and bottom swap and the run passes below
        // the centre first.
        float sign = direction == Path.Direction.CCW ? -1f : 1f;
        // 0.5522848 is the quarter-circle cubic factor, scaled by each half axis; bounds
        // (0,0,20,10) give gapX 5.52 and gapY 2.76, with centre (10,5).
        float gapY = sign * bounds.height()/2f * 0.5522848f;
        float gapX = bounds.width()/2f * 0.5522848f;

        float centerX = bounds.centerX();
        float centerY = bounds.centerY();

        float left = centerX - bounds.width()/2f;
        // For CW, top is the box top (0 in the example) and bottom is its bottom (10); CCW gives
        // 10 and 0.
        float top = centerY - sign * bounds.height()/2f;
        float right = centerX + bounds.width()/2f;
        float bottom = centerY + sign * bounds.height()/2f;

        // Runs from the left middle point over the top (clockwise) or the bottom (counter-clockwise)
        // and back to its start; flagged points are
        // control points.
        contour.addPoint(new ContourPoint(left, centerY));
        contour.addPoint(new ContourPoint(left, centerY - gapY, true));
        contour.addPoint(new ContourPoint(centerX - gapX, top, true));
        contour.addPoint(new ContourPoint(centerX, top));
        contour.addPoint(new ContourPoint(centerX + gapX, top, true));
        contour.addPoint(new ContourPoint(right, centerY - gapY, true));
        contour.addPoint(new ContourPoint(right, centerY));
        contour.addPoint(new ContourPoint(right, centerY + gapY, true));
        contour.addPoint(new ContourPoint(centerX + gapX, bottom, true));
        contour.addPoint(new ContourPoint(centerX, bottom));
        contour.addPoint(new ContourPoint(centerX - gapX, bottom, true));
        contour.addPoint(new ContourPoint(left, centerY + gapY, true));
        contour.addPoint(new ContourPoint(left, centerY));
    }

    @Override
    public boolean startsNewContour() {
        return true;
    }
}
