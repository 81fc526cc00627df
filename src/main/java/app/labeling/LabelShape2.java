package app.labeling;

import app.geom.Point2;

/**
 * Each corner index passed to the corner methods is expected to lie between zero and getCount()
 * minus one.
 */
public interface LabelShape2 {
    public int getCount();
    public Point2 getCorner(int corner);
    public void setOrigin(double x, double y);
    public void setCornerAt(int corner, double rdx, double rdy);
    public void setLocation(Point2 p);
    public void reset();
    public void setAnchor(Point2 p);
    public Point2 getStart();
    public Point2 getEnd();

    // names the layered stages use
    default int pointCount() { return getCount(); }

    default Point2 getPoint(int index) { return getCorner(index); }

    default void setPoint(int index, double x, double y) { setCornerAt(index, x, y); }

    default void addPoint(double x, double y) { setOrigin(x, y); }

    default void clearPoints() { reset(); }

    /** The source port offset; LayouterBase reads it through getEnd. */
    default Point2 getSourcePoint() { return getEnd(); }

    /** The target port offset; LayouterBase reads it through getStart. */
    default Point2 getTargetPoint() { return getStart(); }

    default void setSourcePoint(Point2 p) { setAnchor(p); }

    default void setTargetPoint(Point2 p) { setLocation(p); }
}
