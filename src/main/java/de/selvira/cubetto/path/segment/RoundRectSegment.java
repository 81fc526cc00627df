/*
 * Records a rounded rectangle as its box, one x and y corner radius, and a direction. It emits the
 * shape as straight edges joined by four cubic corner arcs.
 */
package de.selvira.cubetto.path.segment;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import shape.contour.Contour;
import shape.contour.ContourPoint;

public class RoundRectSegment extends PathSegment {
    private RectF bounds;
    private Path.Direction direction;
    /**
     * Corner radii, the same for all four corners; package-private, unlike the other fields.
     */
    float radiusX, radiusY;
    /**
     * Buffer shared by all instances for transform.
     */
    private static float[] scratch = new float[] {0, 0};


    public RoundRectSegment(RectF rectF, float x, float y, Path.Direction direction) {
        this.bounds = new RectF(rectF);
        this.radiusX = x;
        this.radiusY = y;
        this.direction = direction;
    }

    @Override
    public RoundRectSegment copy() {
        return new RoundRectSegment(bounds, radiusX, radiusY, direction);
    }

    @Override
    public void transform(Matrix matrix) {
        if(matrix == null){
            return;
        }
        // The top-left corner's arc centre, (left+rx, top+ry), is mapped along with the box, and
        // the radii are read back as its offset from the mapped box's top-left. Example: box
        // (0,0,10,10) with radii 2 and 3 under a scale of 2 gives (4,6), box (0,0,20,20) and radii
        // 4 and 6.
        scratch[0] = radiusX + bounds.left;
        scratch[1] = radiusY + bounds.top;

        matrix.mapPoints(scratch);
        // The box has to be mapped before the subtraction below, which uses its new left and top.
        matrix.mapRect(bounds);

        radiusX = scratch[0] - bounds.left;
        radiusY = scratch[1] - bounds.top;
    }

    @Override
    public void addTo(Contour contour) {
        float left = bounds.left;
        float top = bounds.top;
        float right = bounds.width() + left;
        float bottom = bounds.height() + top;

        // Corner control points sit this fraction of each radius away from the arc ends.
        final float f = 0.551784f;

        // Outline starting on the top edge and running clockwise; flagged points are curve control points
        contour.addPoint(new ContourPoint(right - radiusX,top));
        contour.addPoint(new ContourPoint(right - radiusX + f*radiusX, top, true));
        contour.addPoint(new ContourPoint(right, top + radiusY - f*radiusY, true));
        contour.addPoint(new ContourPoint(right, top + radiusY));
        contour.addPoint(new ContourPoint(right, bottom - radiusY));
        contour.addPoint(new ContourPoint(right, bottom - radiusY + f*radiusY, true));
        contour.addPoint(new ContourPoint(right - radiusX + f*radiusX, bottom, true));
        contour.addPoint(new ContourPoint(right - radiusX, bottom));
        contour.addPoint(new ContourPoint(left + radiusX, bottom));
        contour.addPoint(new ContourPoint(left + radiusX - f*radiusX, bottom, true));
        contour.addPoint(new ContourPoint(left, bottom - radiusY + f*radiusY, true));
        contour.addPoint(new ContourPoint(left, bottom - radiusY));
        contour.addPoint(new ContourPoint(left, top + radiusY));
        contour.addPoint(new ContourPoint(left, top + radiusY - f*radiusY, true));
        contour.addPoint(new ContourPoint(left + radiusX - f*radiusX, top, true));
        contour.addPoint(new ContourPoint(left + radiusX, top));
        // The seventeenth point repeats the first and closes the outline; with box (0,0,10,10) and
        // radius 2, both are (8,0).
        contour.addPoint(new ContourPoint(right - radiusX, top));
    }

    @Override
    public boolean startsNewContour() {
        return true;
    }
}
