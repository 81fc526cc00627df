package geometry.kernel;

/**
 * Common superclass for kernel implementations.
 */

public abstract class AbstractKernel implements Kernel {

  /**
   * Returns a negative integer, zero or a positive integer as point is right of, on or to the
   * left of edge.
   *
   * @param edge the edge in the kernel
   * @param point the point in the kernel
   * @return a negative integer, zero or a positive integer as point is right of, on or to the left
   *     of edge
   * @see Kernel#orientation
   */
  public int compareEdgeTo(Object edge, Object point) {
    // Orientation is measured from the edge's start toward its end, so swapping the endpoints
    // flips the sign of the result.
    return orientation(getStart(edge), getEnd(edge), point);
  }

  /**
   * Returns true if and only if the given points are collinear.
   *
   * @param p the first point
   * @param q the second point
   * @param r the third point
   * @return true if and only if the given points are collinear
   */
  public boolean isCollinear(Object p, Object q, Object r) {
    return orientation(p, q, r) == 0;
  }

  /**
   * Returns true iff r is to the left of the directed line from p to q.
   *
   * @param p the first point
   * @param q the second point
   * @param r the point to be tested
   * @return true iff r is to the left of the directed line from p to q
   * @see Kernel#orientation
   */
  public boolean isLeft(Object p, Object q, Object r) {
    // Only a strictly positive orientation counts, so points on the line through p and q are not
    // reported as left.
    return orientation(p, q, r) > 0;
  }

  /**
   * Returns the squared length of the edge.
   *
   * @param edge the edge in the kernel
   * @return the squared length of the edge
   */
  public Numeric squaredLength(Object edge) {
    Object start = getStart(edge);
    Object end = getEnd(edge);
    // Coordinates go through getNormalizedX and getNormalizedY, so the result has that Numeric's
    // precision; in FilteredKernel it is a double.
    Numeric dx = getNormalizedX(start).subtract(getNormalizedX(end));
    Numeric dy = getNormalizedY(start).subtract(getNormalizedY(end));
    return dx.multiply(dx).add(dy.multiply(dy));
  }

  /**
   * Returns true iff edge is degenerate (has length 0).
   *
   * @param edge the edge in the kernel
   * @return true iff edge is degenerate (has length 0).
   */
  public boolean isDegenerate(Object edge) {
    // Relies on the point type's equals, so two points with different coordinates that describe
    // the same location still count as degenerate.
    return getStart(edge).equals(getEnd(edge));
  }
}
