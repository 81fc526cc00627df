/*
 * Plain mutable coordinate pair with public fields; the no-argument constructor starts at (0, 0).
 */
package app.geom;

/**
 * Point whose coordinates are assigned in place, used as a reusable out parameter by clipping
 * code.
 */
public class MutablePoint {
    public double x;
    public double y;

    public MutablePoint() {
    }

    public MutablePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
