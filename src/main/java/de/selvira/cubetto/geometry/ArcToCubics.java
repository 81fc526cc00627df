/*
 * Converts an elliptical arc into a path of cubic Bezier segments. The constructor reduces the
 * start and end angles and the direction to one signed sweep. toPath splits that sweep into equal
 * steps of at most a quarter turn, approximates each step on the unit circle and maps every point
 * onto the rotated ellipse through map. An optional matrix is then applied to the whole path.
 */
package de.selvira.cubetto.geometry;

import android.graphics.Matrix;

/**
 * Elliptical arc, given like the canvas ellipse call (centre, radii, rotation, start and end angle
 * in radians, direction), turned into a path of cubic Bezier curves of at most a quarter turn each.
 */
public class ArcToCubics {
    private static final double TWO_PI = 2 * Math.PI;

    private final double centerX;
    private final double centerY;
    private final double radiusX;
    private final double radiusY;
    private final double rotation;
    private final double startAngle;
    /**
     * Signed angle to travel: positive when not anticlockwise, negative otherwise, and at most a
     * full turn in size.
     */
    private final double sweep;

    public ArcToCubics(double centerX, double centerY, double radiusX, double radiusY, double rotation,
                       double startAngle, double endAngle, boolean anticlockwise) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.rotation = rotation;
        this.startAngle = startAngle;

        // A difference of a full turn or more in the drawing direction is a whole ellipse; any
        // other end angle is taken modulo a full turn in the drawing direction.
        if (!anticlockwise && endAngle - startAngle >= TWO_PI) {
            this.sweep = TWO_PI;
        } else if (anticlockwise && startAngle - endAngle >= TWO_PI) {
            this.sweep = -TWO_PI;
        } else if (!anticlockwise) {
            // E.g. start 0 and end -π/2, not anticlockwise: mod(-π/2) gives 3π/2, three quarters
            // of a turn.
            this.sweep = mod(endAngle - startAngle);
        } else {
            this.sweep = -mod(startAngle - endAngle);
        }
    }

    private static double mod(double angle) {
        // Java's % keeps the sign of the dividend, so a negative remainder is moved up by a full
        // turn to land in [0, 2π).
        double result = angle % TWO_PI;
        return result < 0 ? result + TWO_PI : result;
    }

    /**
     * Builds the path: a move to the arc's start, then one cubic per quarter turn or part of it.
     *
     * @param matrix transformation applied to the finished path, or null for none
     */
    public CubettoPath toPath(Matrix matrix) {
        CubettoPath path = new CubettoPath();
        double[] point = new double[2];

        map(Math.cos(startAngle), Math.sin(startAngle), point);
        path.moveTo((float) point[0], (float) point[1]);

        // Quarter turns needed, at least one; e.g. a sweep of 3π/2 gives 3 steps of π/2. The small
        // epsilon stops a sweep of exactly a quarter turn plus rounding error from adding a nearly
        // empty step.
        int count = Math.max(1, (int) Math.ceil(Math.abs(sweep) / (Math.PI / 2) - 1e-9));
        double step = sweep / count;
        // Control point distance along the tangent of a unit circle arc of this step.
        double k = 4.0 / 3.0 * Math.tan(step / 4);

        double a1 = startAngle;
        // A zero sweep, as when the end equals the start, leaves only the move, since count is
        // still 1.
        for (int i = 0; i < count && sweep != 0; i++) {
            double a2 = a1 + step;
            double cos1 = Math.cos(a1);
            double sin1 = Math.sin(a1);
            double cos2 = Math.cos(a2);
            double sin2 = Math.sin(a2);

            double[] c1 = new double[2];
            double[] c2 = new double[2];
            double[] end = new double[2];
            // Control points lie along the unit circle's tangent (-sin, cos): forward from the
            // step's start, backward from its end; k takes the sign of step, so negative sweeps
            // work too. For a quarter turn k is about 0.552.
            map(cos1 - k * sin1, sin1 + k * cos1, c1);
            map(cos2 + k * sin2, sin2 - k * cos2, c2);
            map(cos2, sin2, end);
            path.cubicTo((float) c1[0], (float) c1[1], (float) c2[0], (float) c2[1], (float) end[0], (float) end[1]);

            a1 = a2;
        }

        if (matrix != null) {
            path.transform(matrix);
        }
        return path;
    }

    /**
     * Maps a point of the unit circle onto the rotated ellipse.
     */
    private void map(double ux, double uy, double[] out) {
        // Scales the unit circle to the radii first, then rotates about the centre; the rotation's
        // sine and cosine are recomputed on every call.
        double x = ux * radiusX;
        double y = uy * radiusY;
        double cos = Math.cos(rotation);
        double sin = Math.sin(rotation);
        out[0] = centerX + x * cos - y * sin;
        out[1] = centerY + x * sin + y * cos;
    }
}
