/*
 * Extends Size with a corner position, so a rectangle can stand wherever a Size is expected, and
 * serves as its own Boxed box. x + width and y + height are the far edges, and every test compares
 * them inclusively, so a zero-size rectangle still contains its own corner.
 */
package app.geom;

/**
 * Immutable axis-parallel rectangle: the upper left corner x, y and the size. Borders belong to
 * the rectangle.
 */
public class Rect2 extends Size implements Boxed {
    public final double x;
    public final double y;

    public Rect2(double x, double y, double width, double height) {
        super(width, height);
        this.x = x;
        this.y = y;
    }

    public Rect2(Point2 location, Size size) {
        this(location.x, location.y, size.width, size.height);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /** The rectangle used as this element's box; the rectangle itself. */
    public Rect2 bounds() {
        return this;
    }

    @Override
    public Rect2 getBox() {
        return bounds();
    }

    /** The upper left corner. */
    public Point2 getLocation() {
        return new Point2(x, y);
    }

    public boolean contains(double px, double py) {
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }

    public boolean contains(Point2 p) {
        return contains(p.x, p.y);
    }

    /** True if r lies completely inside this rectangle. */
    public boolean contains(Rect2 r) {
        // Compares all four edges, so a rectangle equal to this one is contained, as is one that
        // shares any border.
        return r.x >= x && r.y >= y && r.x + r.width <= x + width && r.y + r.height <= y + height;
    }

    /** True if the two rectangles share at least one point; touching borders count. */
    public static boolean intersects(Rect2 a, Rect2 b) {
        // The projections on both axes must overlap; (0, 0, 1, 1) and (1, 1, 1, 1) meet only at
        // the corner (1, 1) and still count as intersecting.
        return a.x <= b.x + b.width && b.x <= a.x + a.width
                && a.y <= b.y + b.height && b.y <= a.y + a.height;
    }

    /** True if this rectangle and r share at least one point. */
    public boolean intersects(Rect2 r) {
        return intersects(this, r);
    }

    @Override
    public String toString() {
        return "[" + x + ", " + y + ", " + width + " x " + height + "]";
    }
}
