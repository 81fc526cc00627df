/*
 * Stores an oriented rectangle as anchor, size and a unit up vector, and derives corners, bounding
 * box, center and containment from them on demand. Every geometric query starts from corners,
 * which builds the four corners from the up and right vectors; getBoundingBox, getRight and
 * getBottom reduce them to an axis-parallel box. The intersection tests use the separating-axis
 * method: separatedAlong projects two point sets onto one axis, and overlaps tries b's two axes
 * plus an optional third. Anchor, size and direction can be changed in place, so every query
 * reflects the current state.
 */
package app.geom;

/**
 * Oriented rectangle. The anchor is the lower left corner as seen along the up vector: the upper
 * left corner is anchor + height * up and the lower right corner is anchor + width * right, where
 * right is up turned by 90 degrees, (-upY, upX). The up vector is kept at length 1; (0, -1) gives
 * an upright rectangle in screen coordinates.
 */
public class Bounds {
    private double anchorX;
    private double anchorY;
    private double width;
    private double height;
    private double upX;
    private double upY;

    public Bounds(double anchorX, double anchorY, double width, double height, double upX, double upY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.width = width;
        this.height = height;
        // Normalizing here lets later code use upX and upY directly as a unit axis, and lets eps
        // in the tests mean a distance; for example, up (0, -2) is stored as (0, -1).
        final double l = Math.sqrt(upX * upX + upY * upY);
        this.upX = upX / l;
        this.upY = upY / l;
    }

    /** Upright rectangle with its lower left corner at the anchor. */
    public Bounds(double anchorX, double anchorY, double width, double height) {
        this(anchorX, anchorY, width, height, 0.0, -1.0);
    }

    public Bounds(Point2 anchor, Size size) {
        this(anchor.x, anchor.y, size.width, size.height);
    }

    public Bounds(Point2 anchor, Size size, Offset up) {
        this(anchor.x, anchor.y, size.width, size.height, up.getX(), up.getY());
    }

    public Bounds(Bounds b) {
        this(b.anchorX, b.anchorY, b.width, b.height, b.upX, b.upY);
    }

    public double getAnchorX() {
        return anchorX;
    }

    public double getAnchorY() {
        return anchorY;
    }

    public Point2 getAnchor() {
        return new Point2(anchorX, anchorY);
    }

    /** The same as getAnchorX. */
    public double getX() {
        return anchorX;
    }

    /** The same as getAnchorY. */
    public double getY() {
        return anchorY;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getUpX() {
        return upX;
    }

    public double getUpY() {
        return upY;
    }

    /** The same as getUpX. */
    public double getAxisX() {
        return upX;
    }

    /** The same as getUpY. */
    public double getAxisY() {
        return upY;
    }

    public Offset getUpVector() {
        return new Offset(upX, upY);
    }

    public Size getSize() {
        return new Size(width, height);
    }

    /** The same as getSize. */
    public Size toSegment() {
        return getSize();
    }

    /** Right edge of the bounding box. */
    public double getRight() {
        // The box covers the turned corners, so this equals anchorX + width only for an upright
        // rectangle; for anchor (0, 10), size 4 x 10 and up (0, -1), the corners span x 0 to 4 and
        // y 0 to 10, giving right 4 and bottom 10.
        final Rect2 box = getBoundingBox();
        return box.x + box.width;
    }

    /** Bottom edge of the bounding box. */
    public double getBottom() {
        final Rect2 box = getBoundingBox();
        return box.y + box.height;
    }

    public void setAnchor(Point2 anchor) {
        anchorX = anchor.x;
        anchorY = anchor.y;
    }

    /** Sets width and height; the anchor and the up vector stay. */
    public void setSize(Size size) {
        width = size.width;
        height = size.height;
    }

    /** Sets the up vector (normalized); the anchor and the size stay. */
    public void setDirection(double upX, double upY) {
        final double l = Math.sqrt(upX * upX + upY * upY);
        this.upX = upX / l;
        this.upY = upY / l;
    }

    /** Moves the rectangle so that its center is at (x, y). */
    public void setCenter(double x, double y) {
        // The center is the anchor plus half of height times up plus half of width times right;
        // with anchor (0, 10), size 4 x 10 and up (0, -1) this gives (2, 5), and setCenter(0, 0)
        // then shifts the anchor by (-2, -5).
        final double cx = anchorX + (upX * height - upY * width) * 0.5;
        final double cy = anchorY + (upY * height + upX * width) * 0.5;
        translate(x - cx, y - cy);
    }

    public void translate(double dx, double dy) {
        anchorX += dx;
        anchorY += dy;
    }

    /** The smallest axis-parallel rectangle holding all four corners. */
    public Rect2 getBoundingBox() {
        // All four corners are scanned because any of them can be the extreme one once the
        // rectangle is turned.
        final Point2[] c = corners(this);
        double minX = c[0].x;
        double minY = c[0].y;
        double maxX = minX;
        double maxY = minY;
        for (int i = 1; i < 4; i++) {
            minX = Math.min(minX, c[i].x);
            minY = Math.min(minY, c[i].y);
            maxX = Math.max(maxX, c[i].x);
            maxY = Math.max(maxY, c[i].y);
        }
        return new Rect2(minX, minY, maxX - minX, maxY - minY);
    }

    public Rect2 getBox() {
        return getBoundingBox();
    }

    /** The corners in order: anchor, upper left, upper right, lower right. */
    public static Point2[] corners(Bounds b) {
        // hx, hy is the height step along up and wx, wy is the width step along right, (-upY,
        // upX); their sums give the far corners.
        final double hx = b.upX * b.height;
        final double hy = b.upY * b.height;
        final double wx = -b.upY * b.width;
        final double wy = b.upX * b.width;
        return new Point2[]{
                new Point2(b.anchorX, b.anchorY),
                new Point2(b.anchorX + hx, b.anchorY + hy),
                new Point2(b.anchorX + hx + wx, b.anchorY + hy + wy),
                new Point2(b.anchorX + wx, b.anchorY + wy)};
    }

    public static Point2[] cornersOf(Bounds b) {
        return corners(b);
    }

    /** True if p lies in b grown by eps on every side. */
    public static boolean containsPoint(Bounds b, Point2 p, double eps) {
        final double dx = p.x - b.anchorX;
        final double dy = p.y - b.anchorY;
        // Projects the offset from the anchor onto the unit up and right axes, which gives the
        // point's coordinates in the rectangle's own frame, where it spans 0 to height and 0 to
        // width.
        final double alongUp = dx * b.upX + dy * b.upY;
        final double alongRight = -dx * b.upY + dy * b.upX;
        return alongUp >= -eps && alongUp <= b.height + eps
                && alongRight >= -eps && alongRight <= b.width + eps;
    }

    /** True if b and r meet when b is grown by eps; touching counts. */
    public static boolean intersects(Bounds b, Rect2 r, double eps) {
        // Corner list of r, used as the second convex point set in the separating-axis test.
        final Point2[] box = {new Point2(r.x, r.y), new Point2(r.x + r.width, r.y),
                new Point2(r.x + r.width, r.y + r.height), new Point2(r.x, r.y + r.height)};
        // Two rectangles can only be separated along one of their four edge directions. Both calls
        // test b's two axes, and they add the x axis and the y axis of r, so all four are covered.
        return overlaps(corners(b), box, b, 1.0, 0.0, eps) && overlaps(corners(b), box, b, 0.0, 1.0, eps);
    }

    /** The same as intersects. */
    public static boolean intersectsRect(Bounds b, Rect2 r, double eps) {
        return intersects(b, r, eps);
    }

    /** True if the segment meets b grown by eps. */
    public static boolean intersectsSegment(Bounds b, Segment2 s, double eps) {
        final Point2[] seg = {s.getStart(), s.getEnd()};
        // (nx, ny) is the segment direction turned by 90 degrees; it is normalized so that eps
        // along it is a true distance.
        final double nx = s.getStart().y - s.getEnd().y;
        final double ny = s.getEnd().x - s.getStart().x;
        final double l = Math.sqrt(nx * nx + ny * ny);
        final Point2[] c = corners(b);
        // A segment of nonzero length meets b only if no axis separates them. Its own normal is
        // tried first, then b's two axes, with the zero extra axis that overlaps skips.
        if (l > 0 && !separatedAlong(c, seg, nx / l, ny / l, eps)) {
            return overlaps(c, seg, b, 0.0, 0.0, eps);
        }
        // Reached when the normal separates the sets, which gives false, or when the segment has
        // zero length, in which case it is checked as the single point start.
        return l == 0 && containsPoint(b, s.getStart(), eps);
    }

    /** True if the two rectangles agree in anchor, size and up vector up to eps. */
    public static boolean isNear(Bounds a, Bounds b, double eps) {
        // Compares field by field, so two descriptions of the same area, such as one anchored at
        // the opposite corner with up reversed, count as not near.
        return Math.abs(a.anchorX - b.anchorX) <= eps && Math.abs(a.anchorY - b.anchorY) <= eps
                && Math.abs(a.width - b.width) <= eps && Math.abs(a.height - b.height) <= eps
                && Math.abs(a.upX - b.upX) <= eps && Math.abs(a.upY - b.upY) <= eps;
    }

    /**
     * Separating-axis test of the convex point sets against the two axes of b and, unless it is
     * the zero vector, the extra axis (ax, ay). Gaps up to eps do not separate.
     */
    private static boolean overlaps(Point2[] c, Point2[] other, Bounds b, double ax, double ay, double eps) {
        // b's up axis and its right axis (-upY, upX) are always tested; if either one separates
        // the sets, the answer is false.
        if (separatedAlong(c, other, b.upX, b.upY, eps) || separatedAlong(c, other, -b.upY, b.upX, eps)) {
            return false;
        }
        // A zero extra axis stands for none and would project every point to 0, so it is skipped
        // rather than tested.
        return (ax == 0 && ay == 0) || !separatedAlong(c, other, ax, ay, eps);
    }

    private static boolean separatedAlong(Point2[] a, Point2[] b, double ax, double ay, double eps) {
        // Projections start from the widest possible range, so the first point sets both the
        // minimum and the maximum.
        double minA = Double.MAX_VALUE;
        double maxA = -Double.MAX_VALUE;
        for (Point2 p : a) {
            final double v = p.x * ax + p.y * ay;
            minA = Math.min(minA, v);
            maxA = Math.max(maxA, v);
        }
        double minB = Double.MAX_VALUE;
        double maxB = -Double.MAX_VALUE;
        for (Point2 p : b) {
            final double v = p.x * ax + p.y * ay;
            minB = Math.min(minB, v);
            maxB = Math.max(maxB, v);
        }
        // The sets count as separated only if the gap between the two projection intervals exceeds
        // eps, in either order; touching intervals and gaps up to eps count as overlap.
        return maxA + eps < minB || maxB + eps < minA;
    }

    @Override
    public String toString() {
        return "[anchor (" + anchorX + ", " + anchorY + "), " + width + " x " + height
                + ", up (" + upX + ", " + upY + ")]";
    }
}
