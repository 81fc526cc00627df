/*
 * Gives, for each edge, a clipping calculator chosen by the shape kind of one end node, and
 * implements the clipping for three outlines. get reads the kind from the node map given at
 * construction and picks from a static table of three Outline objects; the other typed getters are
 * not supported. Each Outline solves for the ray parameter t at which the ray leaves its outline
 * and returns the start plus t times the direction.
 */
package collect.layout.bpmn;

import app.geom.Point2;
import app.labeling.IntersectionPlacer;
import app.labeling.LabelBox;
import collect.linked.CapacityMap;
import collect.linked.DataMap;
import collect.linked.Edge;

/**
 * Edge data provider for the source or target intersection key of IntersectionPlacer: for an edge
 * it gives the calculator that clips the edge at the outline of its source (or target) node, chosen
 * by the node's shape kind in the map registered under {@link #shapeKey}: 0 rectangle, 1 round
 * (ellipse inside the box), 2 diamond.
 */
public class BpmnKeys implements CapacityMap {
    /**
     * Key of the node map that holds the shape kind of each node.
     */
    public static final Object shapeKey = "collect.layout.bpmn.BpmnKeys.SHAPE_KIND_DPKEY";

    public static final int RECTANGLE = 0;
    public static final int ROUND = 1;
    public static final int DIAMOND = 2;

    /**
     * Indexed by kind, so CALCULATORS[ROUND] clips at an ellipse; each entry holds only its kind
     * and is shared by all BpmnKeys objects.
     */
    private static final IntersectionPlacer[] CALCULATORS = {
            new Outline(RECTANGLE), new Outline(ROUND), new Outline(DIAMOND)
    };

    private final DataMap shapes;
    private final boolean source;

    /**
     * @param shapes shape kind per node
     * @param source true to clip at the edge's source node, false at its target node
     */
    public BpmnKeys(DataMap shapes, boolean source) {
        this.shapes = shapes;
        this.source = source;
    }

    /**
     * The calculator for the end node of the given edge; kinds outside 0 to 2 count as rectangles.
     */
    @Override
    public Object get(Object key) {
        Edge edge = (Edge) key;
        // source decides whose kind is read; the key must be an Edge or the cast fails.
        int kind = shapes.getInt(source ? edge.source() : edge.target());
        return kind == ROUND || kind == DIAMOND ? CALCULATORS[kind] : CALCULATORS[RECTANGLE];
    }

    @Override
    public int getInt(Object key) {
        // Only get is answered; the typed getters throw, and so do the CapacityMap defaults built
        // on them.
        throw new UnsupportedOperationException();
    }

    @Override
    public double getDouble(Object key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getBoolean(Object key) {
        throw new UnsupportedOperationException();
    }

    /**
     * Clips a ray at the outline of one shape kind drawn into the node box. The ray starts at
     * (px, py) and runs in direction (dx, dy); both the start and the result are relative to the
     * box centre. The result is the last point where the ray leaves the outline, or null when the
     * ray misses it.
     */
    static class Outline implements IntersectionPlacer {
        private final int kind;

        Outline(int kind) {
            this.kind = kind;
        }

        @Override
        public Point2 computeIntersection(LabelBox box, double px, double py, double dx, double dy) {
            double a = box.getWidth() / 2;
            double b = box.getHeight() / 2;
            // A zero direction or a box with no width or height leaves nothing to hit, so null is
            // returned before any division.
            if ((dx == 0 && dy == 0) || a <= 0 || b <= 0) {
                return null;
            }
            double t;
            if (kind == ROUND) {
                t = ellipseExit(a, b, px, py, dx, dy);
            } else if (kind == DIAMOND) {
                t = diamondExit(a, b, px, py, dx, dy);
            } else {
                t = rectangleExit(a, b, px, py, dx, dy);
            }
            // The helpers return NaN for a miss.
            if (Double.isNaN(t)) {
                return null;
            }
            // Example: box 10 by 6, start (0, 0), direction (1, 0); the rectangle and the ellipse
            // both give t 5 and the point (5, 0).
            return new Point2(px + t * dx, py + t * dy);
        }

        private static double ellipseExit(double a, double b, double px, double py, double dx, double dy) {
            // (px + t dx)^2 / a^2 + (py + t dy)^2 / b^2 = 1, the larger root is the exit
            double qa = dx * dx / (a * a) + dy * dy / (b * b);
            // qa is positive because the direction is non-zero, so (-qb + sqrt(disc)) / (2 qa) is
            // the larger root; with a 5, b 3, p (0, 0), d (1, 0): qa 0.04, qb 0, qc -1, disc 0.16,
            // t 0.4 / 0.08 = 5.
            double qb = 2 * (px * dx / (a * a) + py * dy / (b * b));
            double qc = px * px / (a * a) + py * py / (b * b) - 1;
            double disc = qb * qb - 4 * qa * qc;
            if (disc < 0) {
                return Double.NaN;
            }
            return (-qb + Math.sqrt(disc)) / (2 * qa);
        }

        private static double diamondExit(double a, double b, double px, double py, double dx, double dy) {
            // |x| / a + |y| / b = 1: try the side of each quadrant and keep the farthest hit on it
            double best = Double.NaN;
            for (int sx = -1; sx <= 1; sx += 2) {
                for (int sy = -1; sy <= 1; sy += 2) {
                    // Each sign pair (sx, sy) picks the side line sx x / a + sy y / b = 1; a zero
                    // denominator means the ray runs parallel to that line.
                    double denom = sx * dx / a + sy * dy / b;
                    if (denom == 0) {
                        continue;
                    }
                    double t = (1 - sx * px / a - sy * py / b) / denom;
                    double x = px + t * dx;
                    double y = py + t * dy;
                    // A hit counts only in its side's quadrant, with a small tolerance so corner
                    // hits whose x or y rounds just below zero stay; with a 5, b 3, p (0, 0), d
                    // (1, 1), quadrant (+, +) gives t 1.875 at (1.875, 1.875) and (-, -) gives
                    // -1.875, so 1.875 is kept.
                    if (sx * x >= -1e-9 && sy * y >= -1e-9 && (Double.isNaN(best) || t > best)) {
                        best = t;
                    }
                }
            }
            return best;
        }

        private static double rectangleExit(double a, double b, double px, double py, double dx, double dy) {
            // The ray leaves the box at the nearer of the two sides it heads for.
            double tx = dx == 0 ? Double.POSITIVE_INFINITY : ((dx > 0 ? a : -a) - px) / dx;
            double ty = dy == 0 ? Double.POSITIVE_INFINITY : ((dy > 0 ? b : -b) - py) / dy;
            // A ray parallel to a pair of sides never enters through them: inside that band its
            // entry is minus infinity, outside it plus infinity, which forces a miss.
            double ex = dx == 0 ? (Math.abs(px) <= a ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY)
                    : ((dx > 0 ? -a : a) - px) / dx;
            double ey = dy == 0 ? (Math.abs(py) <= b ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY)
                    : ((dy > 0 ? -b : b) - py) / dy;
            double t = Math.min(tx, ty);
            // The ray meets the box only if its last entry comes no later than its first exit;
            // with a 5, b 3, p (0, 4), d (1, 0), ey is plus infinity because 4 > 3, so the result
            // is NaN.
            return Math.max(ex, ey) > t ? Double.NaN : t;
        }
    }
}
