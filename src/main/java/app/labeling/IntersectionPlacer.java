/*
 * Declares a callback that computes a point from a LabelBox and two coordinate pairs, plus two
 * string keys built once at class initialization for the source and target ends.
 */
package app.labeling;

import app.geom.Point2;

public interface IntersectionPlacer {
    public static final Object sourceKey = sourceKeyValue();
    static Object sourceKeyValue() {
        return "y.layout.IntersectionCalculator."+"SOURCE_INTERSECTION_CALCULATOR_DPKEY";
    }
    public static final Object targetKey = targetKeyValue();
    static Object targetKeyValue() {
        return "y.layout.IntersectionCalculator."+"TARGET_INTERSECTION_CALCULATOR_DPKEY";
    }
    public Point2 computeIntersection(LabelBox in, double px, double py, double hx, double hy);
}
