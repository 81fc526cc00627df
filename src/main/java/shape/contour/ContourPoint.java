/*
 * An immutable point; the two-argument constructor makes an on-curve point, and Contour.writeTo
 * holds control points back until it reaches the next on-curve point.
 */
package shape.contour;

/**
 * A point of a contour: either a point the outline passes through or, when control is set, a
 * control point that bends the outline between such points.
 */
public class ContourPoint {
    public final float x;
    public final float y;
    public final boolean control;

    public ContourPoint(float x, float y) {
        this(x, y, false);
    }

    public ContourPoint(float x, float y, boolean control) {
        this.x = x;
        this.y = y;
        this.control = control;
    }
}
