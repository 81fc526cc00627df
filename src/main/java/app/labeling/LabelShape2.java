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
}
