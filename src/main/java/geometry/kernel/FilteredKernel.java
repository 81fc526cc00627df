package geometry.kernel;

import graph.util.DoubleCompare;
import java.util.Comparator;

/**
 * Defaults to speculative floating-point filter, with exact Numeric arithmetic when the result
 * is unclear.
 */
public class FilteredKernel extends AbstractKernel {

  /**
   * Shared by the HomogeneousPoint constructor that takes no kernel.
   */
  private static FilteredKernel instance = new FilteredKernel();

  /** Counts how many times exact comparisons were used. */
  public static int exactCompareCount = 0;

  /** Counts how many times our error bounds were good enough for fast comparison. */
  public static int filteredCompareCount = 0;

  /** Counts how many times exact orientation tests were used. */
  public static int exactOrientationCount = 0;

  /** Counts orientation tests decided by the floating-point filter. */
  public static int filteredOrientationCount = 0;

  /** Used in computations, set to double machine epsilon. */
  protected static final double machineEpsilon = Math.pow(0.5, 52);

  /**
   * If true, the filtered comparators are returned (this is the default); if false, the exact
   * comparators are returned.
   */
  protected boolean xFirst = true;

  /**
   * If false, orientation tests will not use the floating-point filter, but instead go straight to
   * exact arithmetic.
   */
  protected boolean filtered = true;

  private Comparator filteredLexComparator;
  private Comparator exactLexComparator;

  private Comparator filteredXComparator;
  private Comparator exactXComparator;
  private Comparator filteredYComparator;
  private Comparator exactYComparator;

  private Comparator angleComparator;

  // Helpers for arithmetic on Numeric values.

  private static Numeric multiplyNumbers(Numeric n1, Numeric n2) {
    return n1.multiply(n2);
  }

  private static Numeric subtractNumbers(Numeric n1, Numeric n2) {
    return n1.subtract(n2);
  }

  /** Creates the kernel together with its filtered and exact comparators. */
  public FilteredKernel() {

    filteredLexComparator = new FilteredLexComparator();
    exactLexComparator = new ExactLexComparator();

    filteredXComparator = new FilteredXComparator();
    exactXComparator = new ExactXComparator();
    filteredYComparator = new FilteredYComparator();
    exactYComparator = new ExactYComparator();
    angleComparator = new AngleComparator();
  }

  /**
   * Returns single instance of FilteredKernel.
   *
   * @return instance
   */
  public static FilteredKernel getInstance() {
    return instance;
  }

  /**
   * Returns 1 as point1, point2 and point3 are oriented counter clockwise, 0 if they are
   * collinear and -1 if they are oriented clockwise
   *
   * @param point1 the point in the kernel
   * @param point2 the point in the kernel
   * @param point3 the point in the kernel
   * @return 1 as point1, point2 and point3 are oriented counter clockwise, 0 if they are collinear
   *     and -1 if they are oriented clockwise
   */
  public int orientation(Object point1, Object point2, Object point3) {
    if (filtered) {
      // The absolute error bound estimate
      double errorBound;
      double det;

      filteredOrientationCount++;

      // approximate homogeneous coordinates
      double x1 = getXApprox(point1);
      double y1 = getYApprox(point1);
      double w1 = getWApprox(point1);

      double x2 = getXApprox(point2);
      double y2 = getYApprox(point2);
      double w2 = getWApprox(point2);

      double x3 = getXApprox(point3);
      double y3 = getYApprox(point3);
      double w3 = getWApprox(point3);

      // The names are historical. Each product scales one point's coordinate by another point's
      // weight, so every term shares a common denominator.
      double x1y2 = x1 * w2;
      double x2y1 = x2 * w1;
      double x1y3 = x1 * w3;
      double x3y1 = x3 * w1;
      double y1x2 = y1 * w2;
      double y2x1 = y2 * w1;
      double y1x3 = y1 * w3;
      double y3x1 = y3 * w1;

      // calculate the determinant
      det = ((x1y2 - x2y1) * (y1x3 - y3x1)) - ((y1x2 - y2x1) * (x1y3 - x3y1));

      // The factor 40 widens the bound to cover rounding in the products and subtractions, so a
      // sign outside the bound can be trusted.
      errorBound =
          machineEpsilon
              * ((((Math.abs(y1x2) + Math.abs(y2x1)) * (Math.abs(x1y3) + Math.abs(x3y1)))
                      + ((Math.abs(x1y2) + Math.abs(x2y1)) * (Math.abs(y1x3) + Math.abs(y3x1))))
                  * 40);

      if (det > errorBound) {
        return 1;
      }
      if (det < -errorBound) {
        return -1;
      }
      // A determinant inside a bound below 1 is reported as collinear. This assumes the exact
      // determinant is an integer.
      if (errorBound < 1) {
        return 0;
      }

      // Undoes the earlier increment, so the filtered counter only records tests the filter
      // decided.
      filteredOrientationCount--;
    }
    return exactOrientation(point1, point2, point3);
  }

  /**
   * Returns 1 as point1, point2 and point3 are oriented counter clockwise, 0 if they are collinear
   * and -1 if they are oriented clockwise. This is a helper function to be used after a filtered
   * arithmetic test has failed to definitively answer this question. Does not use floating point
   * arithmetic.
   *
   * @param point1 the point in the kernel
   * @param point2 the point in the kernel
   * @param point3 the point in the kernel
   * @return 1 as point1, point2 and point3 are oriented counter clockwise, 0 if they are collinear
   *     and -1 if they are oriented clockwise
   */
  protected int exactOrientation(Object point1, Object point2, Object point3) {
    exactOrientationCount++;

    Numeric x1 = getX(point1);
    Numeric y1 = getY(point1);
    Numeric w1 = getWeight(point1);

    Numeric x2 = getX(point2);
    Numeric y2 = getY(point2);
    Numeric w2 = getWeight(point2);

    Numeric x3 = getX(point3);
    Numeric y3 = getY(point3);
    Numeric w3 = getWeight(point3);
    Numeric a, b, c, d;

    // The terms are exact Numeric values with weights cross-multiplied, so the determinant needs
    // no division.
    a = subtractNumbers(multiplyNumbers(x2, w1), multiplyNumbers(x1, w2));
    b = subtractNumbers(multiplyNumbers(y2, w1), multiplyNumbers(y1, w2));
    c = subtractNumbers(multiplyNumbers(x1, w3), multiplyNumbers(x3, w1));
    d = subtractNumbers(multiplyNumbers(y1, w3), multiplyNumbers(y3, w1));
    // This is b*c - a*d, written with the opposite operand order from the filtered determinant, so
    // the two formulas match in sign.
    return (subtractNumbers(multiplyNumbers(b, c), multiplyNumbers(a, d))).signum();
  }

  /**
   * Returns the start point of edge in the kernel.
   *
   * @param e the edge in the kernel
   * @return the start point of edge in the kernel
   */
  public Object getStart(Object e) {
    Edge edge = (Edge) e;
    return edge.getStart();
  }

  /**
   * Returns the end point of edge in the kernel.
   *
   * @param e the edge in the kernel
   * @return the end point of edge in the kernel
   */
  public Object getEnd(Object e) {
    Edge edge = (Edge) e;
    return edge.getEnd();
  }

  /**
   * Returns a Comparator that compares edges by their direction
   *
   * @return a Comparator that compares edges by their direction
   */
  public Comparator getAngleComparator() {
    return angleComparator;
  }

  /**
   * Returns true iff regionOf reports a positive value for the point in the region.
   *
   * @param region the PolygonRegion to be tested
   * @param point the point to be located
   * @return true iff regionOf reports a positive value for the point
   */
  public boolean isOutsideRegion(Object region, Object point) {
    return ((PolygonRegion) region).regionOf(point) > 0;
  }

  /**
   * returns a Numeric for the normalized x-coordinate of the point
   *
   * @param p the point in the kernel
   * @return a Numeric for the normalized x-coordinate of the point
   */
  public Numeric getNormalizedX(Object p) {

    double xv = getXApprox(p);
    double wv = getWApprox(p);
    // Returns a DoubleNumber even when the point's Numerics are exact. Mixing it with other
    // Numeric types makes their casts fail.
    return (Numeric) new DoubleNumber(xv / wv);
  }

  /**
   * returns the vector from point p to point q
   *
   * @param p the first input point
   * @param q the second input point
   * @return the vector from point p to point q
   */
  public Object intersect(Object p, Object q) {
    HomogeneousPoint p2 = (HomogeneousPoint) p;
    HomogeneousPoint q2 = (HomogeneousPoint) q;
    // The argument order is reversed, so the vector goes from p to q.
    return (Object) q2.intersect(p2);
  }

  /**
   * returns a Numeric for the normalized y-coordinate of the point
   *
   * @param p the point in the kernel
   * @return a Numeric for the normalized y-coordinate of the point
   */
  public Numeric getNormalizedY(Object p) {

    double yv = getYApprox(p);
    double wv = getWApprox(p);
    return (Numeric) new DoubleNumber(yv / wv);
  }

  /**
   * returns an edge with the given start and end points
   *
   * @param p the point in the kernel
   * @param q the point in the kernel
   * @return an edge with the given start and end points
   */
  public Object createEdge(Object p, Object q) {
    return (Object) (new Edge((HomogeneousPoint) p, (HomogeneousPoint) q, this));
  }

  /**
   * Returns a Comparator for use in the Splay Tree, lexicographic by x, then y coordinates
   *
   * @return a Comparator for use in the Splay Tree, lexicographic by x, then y coordinates
   */
  public Comparator getLexComparator() {
    // The xFirst flag selects filtered or exact versions for all three point comparators together.
    return (xFirst) ? filteredLexComparator : exactLexComparator;
  }

  /**
   * Returns a Comparator that compares points by their x-coordinates
   *
   * @return a Comparator that compares points by their x-coordinates
   */
  public Comparator getXComparator() {
    return (xFirst) ? filteredXComparator : exactXComparator;
  }

  /**
   * Returns the intersection point of e1 and e2 in the kernel.
   *
   * @param e1 the first edge in the kernel
   * @param e2 the second edge in the kernel
   * @return the intersection point of e1 and e2 in the kernel
   */
  public Object intersectEdges(Object e1, Object e2) {
    Edge edge1 = (Edge) e1;
    Edge edge2 = (Edge) e2;
    return (Object) edge1.intersect(edge2);
  }

  /**
   * Returns a Comparator that compares points by their y-coordinates
   *
   * @return a Comparator that compares points by their y-coordinates
   */
  public Comparator getYComparator() {
    return (xFirst) ? filteredYComparator : exactYComparator;
  }

  /**
   * Returns true iff the point p is above the edge d, that is, if directed from the start point of
   * d to the end point of d, p is above the ray
   *
   * @param e the edge to be tested
   * @param p the point to be tested
   * @return true iff the point p is above the edge d, that is, if directed from the start point of
   *     d to the end point of d, p is above the ray
   */
  public boolean isAboveEdge(Object e, Object p) {
    return ((Edge) e).isAbove((HomogeneousPoint) p);
  }

  /**
   * Returns true iff the point is left of the edge.
   *
   * @param e the edge to be tested
   * @param p the point to be tested
   * @return true iff the point is left of the edge
   */
  public boolean isLeftOfEdge(Object e, Object p) {
    return ((Edge) e).isLeft((HomogeneousPoint) p);
  }

  /**
   * Returns the dot product of the input vectors.
   *
   * @param v the vector to be tested
   * @param w the vector to be tested
   * @return the dot product of the input vectors
   */
  public double dotProduct(Object v, Object w) {
    return ((HomogeneousVector) v).dotProduct((HomogeneousVector) w);
  }

  /**
   * Weight of point.
   *
   * @param p input point
   * @return weight
   */
  public Numeric getWeight(Object p) {
    return ((HomogeneousPoint) p).getW();
  }

  /**
   * Approximate weight of point.
   *
   * @param p input point
   * @return weight as double
   */
  public double getWApprox(Object p) {
    return ((HomogeneousPoint) p).getWApprox();
  }

  /**
   * Returns the result of merging the two edges in the kernel
   *
   * @param edge1 the first input edge for merging
   * @param edge2 the second input edge for merging
   * @return the result of merging the two edges in the kernel
   */
  public Object mergeEdges(Object edge1, Object edge2) {
    Edge e1 = (Edge) edge1;
    return e1.merge((Edge) edge2);
  }

  /**
   * X coordinate of point.
   *
   * @param p input point
   * @return X coordinate
   */
  public Numeric getX(Object p) {
    return ((HomogeneousPoint) p).getX();
  }

  /**
   * Approximate X coordinate of point.
   *
   * @param p input point
   * @return X coordinate
   */
  public double getXApprox(Object p) {
    return ((HomogeneousPoint) p).getXApprox();
  }

  /**
   * Y coordinate of point.
   *
   * @param p input point
   * @return Y coordinate
   */
  public Numeric getY(Object p) {
    return ((HomogeneousPoint) p).getY();
  }

  /**
   * Approximate Y coordinate of point.
   *
   * @param p input point
   * @return Y coordinate
   */
  public double getYApprox(Object p) {
    return ((HomogeneousPoint) p).getYApprox();
  }

  /**
   * Perform exact comparison of the directions of two edges.
   *
   * @param p first edge to compare
   * @param q second edge to compare
   * @return -1, 0 or 1
   */
  protected int compareAngle(Object p, Object q) {
    Edge e1 = (Edge) p;
    Edge e2 = (Edge) q;

    Numeric dx1 = e1.getDx();
    Numeric dx2 = e2.getDx();

    Numeric dy1 = e1.getDy();
    Numeric dy2 = e2.getDy();

    // An edge is flagged as zero when both its dx and dy are zero.
    boolean p00 = dx1.signum() == 0 && dy1.signum() == 0;
    boolean q00 = dx2.signum() == 0 && dy2.signum() == 0;

    // An edge flagged as zero sorts after every other edge, and two such edges compare as equal.
    if (q00 || p00) {
      if (q00 && p00) {
        return 0;
      } else if (q00) {
        return -1;
      } else {
        return 1;
      }
    }

    // A cross product of the two directions: 2D cross product sign gives relative turn between the
    // directions.
    Numeric val1 = dx2.multiply(dy1);
    Numeric val2 = dx1.multiply(dy2);

    int cmp = val1.subtract(val2).signum();
    // Flips the result when the directions point to opposite x-sides, so the comparison follows
    // angle rather than plain slope.
    if (dx1.signum() * dx2.signum() < 0) {
      return -cmp;
    } else {
      return cmp;
    }
  }

  /**
   * Perform exact lexicographic point comparison.
   *
   * @param p first point to compare
   * @param q second point to compare
   * @return -1, 0, or 1
   */
  protected int compareLex(Object p, Object q) {
    exactCompareCount++;

    // Compares x1/w1 with x2/w2 as x1*w2 against x2*w1. This is exact because the constructor
    // always makes weights positive.
    Numeric n1 = multiplyNumbers(getX(p), getWeight(q));
    Numeric n2 = multiplyNumbers(getX(q), getWeight(p));
    if (n1.compareTo(n2) < 0) {
      return -1;
    } else if (n1.compareTo(n2) > 0) {
      return 1;
    }

    n1 = multiplyNumbers(getY(p), getWeight(q));
    n2 = multiplyNumbers(getY(q), getWeight(p));
    if (n1.compareTo(n2) < 0) {
      return -1;
    } else if (n1.compareTo(n2) > 0) {
      return 1;
    }
    return 0;
  }

  /**
   * Perform exact x-sensitive point-wise comparison.
   *
   * @param p the first object to compare
   * @param q the second object to compare
   * @return -1, 0 or 1
   */
  protected int compareX(Object p, Object q) {
    exactCompareCount++;

    Numeric n1 = multiplyNumbers(getX(p), getWeight(q));
    Numeric n2 = multiplyNumbers(getX(q), getWeight(p));
    if (n1.compareTo(n2) < 0) {
      return -1;
    } else if (n1.compareTo(n2) > 0) {
      return 1;
    }

    return 0;
  }

  /**
   * Perform exact y-sensitive point-wise comparison.
   *
   * @param p the first object to compare
   * @param q the second object to compare
   * @return -1, 0 or 1
   */
  protected int compareY(Object p, Object q) {
    exactCompareCount++;

    Numeric n1 = multiplyNumbers(getY(p), getWeight(q));
    Numeric n2 = multiplyNumbers(getY(q), getWeight(p));
    if (n1.compareTo(n2) < 0) {
      return -1;
    } else if (n1.compareTo(n2) > 0) {
      return 1;
    }

    return 0;
  }

  /** Exact lexicographic comparison of two points. */
  class ExactLexComparator implements Comparator {

    /**
     * Compare two Objects.
     *
     * @param p the first object to compare
     * @param q the second object to compare
     * @return -1, 0 or 1
     */
    public int compare(Object p, Object q) {
      return compareLex(p, q);
    }
  }

  /** Filtered lexicographic comparison of two HomogeneousPoint objects. */
  class FilteredLexComparator implements Comparator, DoubleCompare.Filtered {

    /**
     * Compare two Objects.
     *
     * @param p the first object to compare
     * @param q the second object to compare
     * @return -1, 0 or 1
     */
    public int compare(Object p, Object q) {
      filteredCompareCount++;

      double x1 = getXApprox(p);
      // w1 is read from q and w2 from p, so each product scales a point's x by the other point's
      // weight.
      double w1 = getWApprox(q);
      double x2 = getXApprox(q);
      double w2 = getWApprox(p);

      // error calculation
      double x1w1 = x1 * w1;
      double x2w2 = x2 * w2;
      double diff = x1w1 - x2w2;
      double absSum = Math.abs(x1w1) + Math.abs(x2w2);
      // The bound is 4 ulps of the larger magnitude, covering rounding in the two products and
      // their difference.
      double error = 4 * absSum * machineEpsilon;

      if (diff > error) {
        return 1;
      }
      if (diff < -error) {
        return -1;
      }
      // The y test runs only when x is decided as equal. If the x tolerance is 1 or more, the
      // whole comparison falls to exact arithmetic.
      if (error < 1) {
        double y1 = getYApprox(p);
        double y2 = getYApprox(q);

        double y1w1 = y1 * w1;
        double y2w2 = y2 * w2;
        diff = y1w1 - y2w2;
        absSum = Math.abs(y1w1) + Math.abs(y2w2);
        error = 4 * absSum * machineEpsilon;

        if (diff > error) {
          return 1;
        }
        if (diff < -error) {
          return -1;
        }
        if (error < 1) {
          return 0;
        }
      }
      // Undoes the earlier increment when the filter gives up.
      filteredCompareCount--;
      return exactLexComparator.compare(p, q);
    }
  }

  /** Exact comparison of two points by their X coordinates. */
  class ExactXComparator implements Comparator {

    /**
     * Compare two Objects.
     *
     * @param p the first object to compare
     * @param q the second object to compare
     * @return -1, 0 or 1
     */
    public int compare(Object p, Object q) {
      return compareX(p, q);
    }
  }

  /** Compare two objects based on their X coordinate values. */
  class FilteredXComparator implements Comparator, DoubleCompare.Filtered {

    /**
     * Compare two Objects.
     *
     * @param p the first object to compare
     * @param q the second object to compare
     * @return -1, 0 or 1
     */
    public int compare(Object p, Object q) {
      filteredCompareCount++;

      double x1 = getXApprox(p);
      double w1 = getWApprox(q);
      double x2 = getXApprox(q);
      double w2 = getWApprox(p);

      // error calculation
      double x1w1 = x1 * w1;
      double x2w2 = x2 * w2;
      double diff = x1w1 - x2w2;
      double absSum = Math.abs(x1w1) + Math.abs(x2w2);
      double error = 4 * absSum * machineEpsilon;

      if (diff > error) {
        return 1;
      }
      if (diff < -error) {
        return -1;
      }
      if (error < 1) {
        return 0;
      }
      filteredCompareCount--;
      return exactXComparator.compare(p, q);
    }
  }

  /** Exact comparison of two points by their Y coordinates. */
  class ExactYComparator implements Comparator {

    /**
     * Compare two Objects.
     *
     * @param p the first object to compare
     * @param q the second object to compare
     * @return -1, 0 or 1
     */
    public int compare(Object p, Object q) {
      return compareY(p, q);
    }
  }

  /** Compare two objects based on their <i>y</i> coordinate values. */
  class FilteredYComparator implements Comparator, DoubleCompare.Filtered {

    /**
     * Compare two Objects.
     *
     * @param p the first object to compare
     * @param q the second object to compare
     * @return -1, 0 or 1
     */
    public int compare(Object p, Object q) {
      filteredCompareCount++;

      double y1 = getYApprox(p);
      double w1 = getWApprox(q);
      double y2 = getYApprox(q);
      double w2 = getWApprox(p);

      // error calculation
      double y1w1 = y1 * w1;
      double y2w2 = y2 * w2;
      double diff = y1w1 - y2w2;
      double absSum = Math.abs(y1w1) + Math.abs(y2w2);
      double error = 4 * absSum * machineEpsilon;

      if (diff > error) {
        return 1;
      }
      if (diff < -error) {
        return -1;
      }
      if (error < 1) {
        return 0;
      }
      filteredCompareCount--;
      return exactYComparator.compare(p, q);
    }
  }

  /** Compares edges by their direction. */
  class AngleComparator implements Comparator, DoubleCompare.Filtered {

    /**
     * Compare two Objects.
     *
     * @param o1 the first object to compare
     * @param o2 the second object to compare
     * @return -1, 0 or 1
     */
    public int compare(Object o1, Object o2) {
      return compareAngle(o1, o2);
    }
  }
}
