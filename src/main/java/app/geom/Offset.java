/*
 * Vector arithmetic for directions and displacements: setLength and normalize rescale through
 * scale, and perpendicular turns a vector a quarter turn the same way as the right vector of
 * Bounds. Because instances are mutable, code that keeps an Offset handed in from outside copies
 * it first, as Segment does.
 */
package app.geom;

/**
 * Mutable vector in the plane. The instance methods change this vector; the static ones leave
 * their arguments alone.
 */
public class Offset {
    private double x;
    private double y;

    public Offset(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** The vector from q to p. */
    public Offset(Point2 p, Point2 q) {
        this(p.x - q.x, p.y - q.y);
    }

    public Offset(Offset o) {
        this(o.x, o.y);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double length() {
        return Math.sqrt(x * x + y * y);
    }

    /** Scales to length 1; the zero vector stays as it is. */
    public void normalize() {
        setLength(1.0);
    }

    /** Scales to the given length, keeping the direction; the zero vector stays as it is. */
    public void setLength(double length) {
        final double l = length();
        if (l > 0) {
            // Scaling by the wanted length over the current length keeps the direction. A negative
            // length turns the vector around, and the zero vector is skipped to avoid dividing by
            // zero.
            scale(length / l);
        }
    }

    public void scale(double factor) {
        x *= factor;
        y *= factor;
    }

    public void add(Offset o) {
        x += o.x;
        y += o.y;
    }

    /** The vector turned by 90 degrees: (x, y) gives (-y, x). */
    public static Offset perpendicular(Offset o) {
        return new Offset(-o.y, o.x);
    }

    public static double dot(Offset a, Offset b) {
        return a.x * b.x + a.y * b.y;
    }

    public static Offset copyOf(Offset o) {
        return new Offset(o);
    }

    /** The point p moved by o. */
    public static Point2 translate(Point2 p, Offset o) {
        return new Point2(p.x + o.x, p.y + o.y);
    }

    /** The same as translate. */
    public static Point2 apply(Point2 p, Offset o) {
        return translate(p, o);
    }

    @Override
    public String toString() {
        return "<" + x + ", " + y + ">";
    }
}
