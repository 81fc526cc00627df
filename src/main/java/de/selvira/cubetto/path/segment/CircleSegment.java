/*
 * Records an addCircle call as centre, radius and direction, and emits the circle as four cubic
 * arcs of contour points.
 */
package de.selvira.cubetto.path.segment;

import android.graphics.Matrix;
import android.graphics.Path;

import shape.contour.Contour;
import shape.contour.ContourPoint;

public class CircleSegment extends PathSegment {
    /**
     * Shared by all instances for transform, so each call overwrites it before reading it back.
     */
    private static float[] scratch = new float[] {0, 0, 0, 0};
    private float centerX;
    private float centerY;
    private float radius;
    private final Path.Direction direction;

    public CircleSegment(float x, float y, float z, Path.Direction direction) {
        this.centerX = x;
        this.centerY = y;
        this.radius = z;
        this.direction = direction;
    }

    @Override
    public CircleSegment copy() {
        return new CircleSegment(centerX, centerY, radius, direction);
    }

    @Override
    public void transform(Matrix matrix) {
        if(matrix == null){
            return;
        }
        scratch[0] = centerX;
        scratch[1] = centerY;
        // A point on the rim is mapped with the centre, and the radius is read back as the
        // distance between them; with a scale of 2, centre (1,0) and radius 1 become (2,0) and 2.
        scratch[2] = centerX + radius;
        scratch[3] = centerY;

        matrix.mapPoints(scratch);
        centerX = scratch[0];
        centerY = scratch[1];
        radius = (float) Math.hypot(scratch[2] - centerX, scratch[3] - centerY);
    }

    @Override
    public void addTo(Contour contour) {
        // The standard factor for approximating a quarter circle with one cubic Bézier: each
        // control point sits this fraction of the radius from its end point, along the tangent.
        float m = 0.5522848f;
        // Negating the vertical radius for CCW mirrors the run, so it goes from the left point
        // over the bottom instead of the top.
        float ry = direction == Path.Direction.CCW ? -radius : radius;
        float gapX = m * radius, gapY = m * ry;

        // Thirteen points with control points flagged, starting and ending at the left point; with
        // centre (0,0) and radius 10, the first three are (-10,0), (-10,-5.52) and (-5.52,-10).
        contour.addPoint(new ContourPoint(centerX - radius, centerY));
        contour.addPoint(new ContourPoint(centerX - radius, centerY - gapY, true));
        contour.addPoint(new ContourPoint(centerX - gapX, centerY - ry, true));
        contour.addPoint(new ContourPoint(centerX, centerY - ry));
        contour.addPoint(new ContourPoint(centerX + gapX, centerY - ry, true));
        contour.addPoint(new ContourPoint(centerX + radius, centerY - gapY, true));
        contour.addPoint(new ContourPoint(centerX + radius, centerY));
        contour.addPoint(new ContourPoint(centerX + radius, centerY + gapY, true));
        contour.addPoint(new ContourPoint(centerX + gapX, centerY + ry, true));
        contour.addPoint(new ContourPoint(centerX, centerY + ry));
        contour.addPoint(new ContourPoint(centerX - gapX, centerY + ry, true));
        contour.addPoint(new ContourPoint(centerX - radius, centerY + gapY, true));
        contour.addPoint(new ContourPoint(centerX - radius, centerY));
    }

    @Override
    public boolean startsNewContour() {
        return true;
    }
}
