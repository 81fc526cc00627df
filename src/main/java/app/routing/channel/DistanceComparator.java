package app.routing.channel;

import app.geom.Point2;

import java.util.Comparator;

/**
 * Orders segments by their distance to the origin along the axis each one uses, x for vertical and
 * y for horizontal. Nulls sort first.
 */
class DistanceComparator
  implements Comparator {

  private Point2 origin;
  
  /**
   * Creates a comparator that relates neighbor with their distance to the
   * given origin point.
   * @param origin the point of reference for distance calculations.
   */
  public DistanceComparator(Point2 origin) {
    this.origin = origin;
  }

  /**
   * Compares two objects.
   * @param o1 Object one.
   * @param o2 Object two.
   */
  @Override
  public int compare(Object o1, Object o2) {
    Segment n1 = (Segment) o1;
    Segment n2 = (Segment) o2;

    // null check
    if ((n1 == null) && (n2 == null))
      return 0;
    else if (n1 == null)
      return -1;
    else if (n2 == null)
      return 1;

    // do the actual comparison
    double d1;

    // A mixed pair compares an x distance with a y distance. For origin (0,0), a vertical segment
    // centered at (3,9) scores 3.
    if(n1.getVertical())
      d1 = Math.abs(n1.getCenterX() - origin.x);
    else
      d1 = Math.abs(n1.getCenterY() - origin.y);

    double d2;

    if(n2.getVertical())
      d2 = Math.abs(n2.getCenterX() - origin.x);
    else
      d2 = Math.abs(n2.getCenterY() - origin.y);

    // Equal distances return 0, so sorting by this comparator may treat different segments as
    // equal.
    if (d1 < d2)
      return -1;
    else if (d1 > d2)
      return 1;
    else
      return 0;
  }
}
