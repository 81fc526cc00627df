package geometry.kernel;

import java.util.Comparator;

/**
 * Stores a polygon as parallel arrays of points and edges, and keeps the extreme points for a fast
 * bounding test in locatePoint.
 */
public class PolygonRegion {
  /** This is the kernel in which this instance is used. */
  protected Kernel kernel;

  /** Orientation value recorded at construction; 0 unless orient was requested. */
  int startIndex;

  /** This region's points. */
  private Object[] points;

  /** This region's edges. */
  private Object[] edges;

  /** Smallest point by x-coordinate. */
  private Object lexMin;

  /** Largest point by x-coordinate. */
  private Object lexMax;

  /** Smallest point by y-coordinate. */
  private Object yMin;

  /** Largest point by y-coordinate. */
  private Object yMax;

  /**
   * Constructor for polygon points to edges. Unless orient is set, clockwise points are reversed
   * into counter clockwise order.
   *
   * @param points the structure representing the polygon
   * @param orient whether to record the orientation instead of reordering the points
   * @param kernel the kernel in which this polygon is being constructed
   */
  public PolygonRegion(Object points[], boolean orient, Kernel kernel) {

    this.kernel = kernel;

    int orientation = computeOrientation(points);
    boolean reverseOrder;

    // Check conditions of making the curve counter clockwise
    if (orient) {
      startIndex = orientation;
      reverseOrder = false;
    } else {
      startIndex = 0;

      // computeOrientation returns 1 for clockwise input, so only clockwise input is reversed.
      // Collinear or counter clockwise input keeps its order.
      if (orientation == 1) {
        reverseOrder = true;
      } else {
        reverseOrder = false;
      }
    }
    int count = points.length;
    this.points = new Object[count];
    this.edges = new Object[count];
    Comparator xComparator = this.kernel.getXComparator();
    Comparator yComparator = this.kernel.getYComparator();

    // Needs at least one point; an empty array throws ArrayIndexOutOfBoundsException here.
    lexMin = points[0];
    lexMax = points[0];
    yMin = points[0];
    yMax = points[0];

    // Reorder the points if desired
    for (int i = 0; i < count; i++) {
      Object point = points[i];

      if (reverseOrder) {
        // Writes backward so this.points comes out reversed. Each edge joins a point to the one
        // before it in the input, which is the next point in the stored order.
        int j = count - i - 1;
        this.points[j] = point;
        this.edges[j] = this.kernel.createEdge(point, points[(i - 1 + count) % count]);
      } else {
        this.points[i] = point;
        // The modulo wraps the last point back to the first, closing the polygon.
        this.edges[i] = this.kernel.createEdge(point, points[(i + 1) % count]);
      }
      if (xComparator.compare(point, lexMin) < 0) {
        lexMin = point;
      }
      if (xComparator.compare(point, lexMax) > 0) {
        lexMax = point;
      }
      if (yComparator.compare(point, yMin) < 0) {
        yMin = point;
      }
      if (yComparator.compare(point, yMax) > 0) {
        yMax = point;
      }
    }
  }
  /**
   * Returns the orientation value recorded at construction.
   *
   * @return the orientation value recorded at construction
   */
  public int getStartIndex() {
    return startIndex;
  }

  /**
   * Returns (1) 0 if the edge test of the kernel holds for the point on any edge of this, (2) 1 if
   * a ray from the point crosses the edges an odd number of times, or (3) 2 otherwise
   *
   * @param point the point in the kernel
   * @return 0 if the edge test holds for any edge, 1 for an odd number of crossings, otherwise 2
   */
  public int locatePoint(Object point) {

    Comparator comparator = kernel.getXComparator();
    int pLexMin = comparator.compare(point, lexMin);
    int pLexMax = comparator.compare(point, lexMax);
    int pYMin = kernel.getYComparator().compare(point, yMin);
    int pYMax = kernel.getYComparator().compare(point, yMax);

    // Rejects points outside the bounding box before any edge test.
    if (pLexMin < 0 || pLexMax > 0 || pYMin < 0 || pYMax > 0) {
      return 2;
    }
    /* Check to see if point is on any edge.
     */
    for (int i = 0; i < edges.length; i++) {
      Comparator lex = kernel.getLexComparator();
      if (kernel.compareEdgeTo(edges[i], point) == 0
          && lex.compare(point, kernel.getStart(edges[i])) * lex.compare(point, kernel.getEnd(edges[i])) <= 0) {
        return 0;
      }
    }
    /* Otherwise, shoot a ray looking for intersections with the region's edges.
     */
    int intersectCount = 0;
    Comparator xComparator = kernel.getXComparator();

    for (int i = 0; i < edges.length; i++) {
      Object edge = edges[i];

      Object sP = kernel.getStart(edge);
      Object eP = kernel.getEnd(edge);

      int comp = xComparator.compare(sP, eP);
      Object tP;

      // Handle vertical edges
      if (comp == 0) {
        // Vertical edges are skipped, since the crossing test below uses strict and non-strict
        // bounds on x.
        continue;
      }
      // orient edge horizontally so that end point has smaller x-value
      if (comp < 0) {
        tP = sP;
        sP = eP;
        eP = tP;
      }

      // check if edge intersects query ray
      if (xComparator.compare(eP, point) <= 0 && xComparator.compare(point, sP) < 0) {

        // count the edge if the point lies below it
        if (kernel.orientation(eP, sP, point) < 0) {
          ++intersectCount;
        }
      }
    }

    if (intersectCount % 2 == 0) {
      return 2;
    } else {
      return 1;
    }
  }

  /**
   * Computes and returns the orientation of the the points forming this region.
   *
   * @param points an array of points forming the boundary of this
   * @return 1 if the boundary of this is oriented clockwise, otherwise 0.
   */
  protected int computeOrientation(Object[] points) {
    int count = points.length;
    // Seek out lexicographic min point
    int minIndex = 0;
    Object min = points[0];

    Comparator comparator = kernel.getLexComparator();

    for (int i = 1; i < count; i++) {
      Object p = points[i];
      if (comparator.compare(p, min) < 0) {
        min = p;
        minIndex = i;
      }
    }

    // The predecessor wraps to the last point when the minimum is at index 0.
    Object lastPointTied = points[minIndex > 0 ? minIndex - 1 : points.length - 1];
    int o = -1;
    Object tiedPoint;
    // The next loop skips points that are collinear with the lexicographically
    // smallest point and the point preceding it.
    do {
      // minIndex keeps growing, and the modulo wraps it around the array.
      tiedPoint = points[(minIndex++) % count];
      o = kernel.orientation(lastPointTied, min, tiedPoint);

      // Break at first non-colinear point, or we've made it back around to the preceding point
    } while (o == 0 && tiedPoint != lastPointTied);

    // Check orientation of lines leading in and out
    // of point with the smallest lexicographic value
    if (o < 0) {
      return 1;
    }
    return 0;
  }

  /**
   * Return the region to which this point belongs as an integer
   *
   * @param point the input point to be located
   * @return 0 if locatePoint reports the point on an edge, otherwise 1 or -1 depending on the
   *     located side and the recorded orientation
   */
  public int regionOf(Object point) {
    int region = locatePoint(point);
    switch (region) {
      case 0:
        return 0;
      case 1:
        // A nonzero recorded orientation swaps the signs of the inside and outside results.
        return (startIndex != 0) ? -1 : 1;
      case 2:
        return (startIndex == 0) ? -1 : 1;
      default:
        throw new RuntimeException("Illegal return value of regionOf: " + region);
    }
  }
}
