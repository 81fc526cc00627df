/*
 * Stores a rectangle in public mutable fields so that callers can reuse one instance across many
 * updates; include, union and intersect all write into an existing instance instead of creating a
 * new one. Emptiness depends only on the sign of width or height, so a zero-size rectangle counts
 * as a point and is not empty.
 */
package app.geom;

/**
 * Axis-parallel rectangle whose corner and size are assigned in place. A negative width or height
 * marks an empty rectangle.
 */
public class MutableRect implements SortEntry {
    public double x;
    public double y;
    public double width;
    public double height;

    /**
     * The fields start at zero, which is a zero-size rectangle at the origin and not empty; to
     * start from empty, set a negative width.
     */
    public MutableRect() {
    }

    public MutableRect(double x, double y, double width, double height) {
        setBounds(x, y, width, height);
    }

    public void setBounds(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getRight() {
        return x + width;
    }

    public double getBottom() {
        return y + height;
    }

    public boolean isEmpty() {
        return width < 0 || height < 0;
    }

    /** Grows the rectangle to cover the point; an empty rectangle becomes that point. */
    public void include(double px, double py) {
        if (isEmpty()) {
            setBounds(px, py, 0, 0);
            return;
        }
        // The far edges are taken before x and y move, because getRight and getBottom depend on
        // the old x and y; for (0, 0, 2, 2) and the point (-1, 5) the result is (-1, 0, 3, 5).
        final double x2 = Math.max(getRight(), px);
        final double y2 = Math.max(getBottom(), py);
        x = Math.min(x, px);
        y = Math.min(y, py);
        width = x2 - x;
        height = y2 - y;
    }

    /** Grows the rectangle to cover r; empty rectangles add nothing. */
    public void union(MutableRect r) {
        if (r.isEmpty()) {
            return;
        }
        if (isEmpty()) {
            setBounds(r.x, r.y, r.width, r.height);
            return;
        }
        // Covering r's two opposite corners covers all of r, because the result stays
        // axis-parallel.
        include(r.x, r.y);
        include(r.getRight(), r.getBottom());
    }

    /**
     * Stores the common part of a and b in dest, which may be one of them. Disjoint rectangles
     * give a negative width or height.
     */
    public static void intersect(MutableRect a, MutableRect b, MutableRect dest) {
        // All four edges are computed before dest is written, which keeps the result correct when
        // dest is a or b; for (0, 0, 10, 10) and (5, 5, 10, 10) the result is (5, 5, 5, 5).
        final double x1 = Math.max(a.x, b.x);
        final double y1 = Math.max(a.y, b.y);
        final double x2 = Math.min(a.getRight(), b.getRight());
        final double y2 = Math.min(a.getBottom(), b.getBottom());
        dest.setBounds(x1, y1, x2 - x1, y2 - y1);
    }

    /** Sort position: rectangles sort by height first. */
    @Override
    public double getPosition() {
        return height;
    }

    /** Sort order for equal heights: the width. */
    @Override
    public double getOrder() {
        return width;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + y + ", " + width + " x " + height + "]";
    }
}
