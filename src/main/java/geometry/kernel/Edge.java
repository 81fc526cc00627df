/*
 * Represents a directed segment between two homogeneous points and answers side and crossing
 * questions with the kernel's orientation test. intersect then builds the crossing point from
 * cross products, without any division.
 */
package geometry.kernel;

/**
 * A directed segment of the filtered kernel between two homogeneous points. Its predicates use
 * the kernel's orientation test, so they are exact.
 */
public class Edge {
  private final HomogeneousPoint start, end;
  private final FilteredKernel kernel;

  public Edge(HomogeneousPoint start, HomogeneousPoint end, FilteredKernel kernel) {
    this.start = start;
    this.end = end;
    this.kernel = kernel;
  }

  public HomogeneousPoint getStart() {
    return start;
  }

  public HomogeneousPoint getEnd() {
    return end;
  }

  /**
   * The x extent end.x - start.x, scaled by both (positive) weights, so its sign and its ratio to
   * getDy are exact.
   */
  public Numeric getDx() {
    // E.g. start x 1 with w 2 (0.5) and end x 3 with w 1: 3*2 - 1*1 = 5, which is (3 - 0.5) times
    // 2*1.
    return end.getX().multiply(start.getW()).subtract(start.getX().multiply(end.getW()));
  }

  /** The y extent, scaled like getDx. */
  public Numeric getDy() {
    return end.getY().multiply(start.getW()).subtract(start.getY().multiply(end.getW()));
  }

  /** True iff p is strictly left of the line directed from start to end. */
  public boolean isLeft(HomogeneousPoint p) {
    // Points on the line give orientation 0 and so count as not left.
    return kernel.orientation(start, end, p) > 0;
  }

  /** True iff p is above the ray directed from start to end, which is left of it. */
  public boolean isAbove(HomogeneousPoint p) {
    return isLeft(p);
  }

  /**
   * The point where this edge and e meet, touching ends included, or null if they do not meet or
   * lie on parallel lines. The point is computed exactly as the crossing of the two lines.
   */
  public HomogeneousPoint intersect(Edge e) {
    int o1 = kernel.orientation(start, end, e.start);
    int o2 = kernel.orientation(start, end, e.end);
    int o3 = kernel.orientation(e.start, e.end, start);
    int o4 = kernel.orientation(e.start, e.end, end);
    // Null when both ends of one edge lie strictly on the same side of the other's line, or when
    // the edges are collinear, even if they overlap.
    if (o1 * o2 > 0 || o3 * o4 > 0 || (o1 == 0 && o2 == 0)) {
      return null;
    }
    // The lines are the cross products of their points; their crossing is the cross product of
    // the lines.
    Numeric[] l1 = cross(start.getX(), start.getY(), start.getW(), end.getX(), end.getY(), end.getW());
    Numeric[] l2 = cross(e.start.getX(), e.start.getY(), e.start.getW(), e.end.getX(), e.end.getY(), e.end.getW());
    // E.g. (0,0)-(2,2) and (0,2)-(2,0) with w 1 give the lines (-2,2,0) and (2,2,-4) and the point
    // (-8,-8,-8), which is (1,1).
    Numeric[] p = cross(l1[0], l1[1], l1[2], l2[0], l2[1], l2[2]);
    HomogeneousPoint result = new HomogeneousPoint(p[0], p[1], p[2], kernel);
    result.normalize();
    return result;
  }

  /** The edge from this edge's start to the end of e, the edge that follows this one. */
  public Edge merge(Edge e) {
    // Only e's end is used; the shared middle point is dropped.
    return new Edge(start, e.getEnd(), kernel);
  }

  private static Numeric[] cross(Numeric ax, Numeric ay, Numeric aw, Numeric bx, Numeric by, Numeric bw) {
    return new Numeric[] {
      ay.multiply(bw).subtract(aw.multiply(by)),
      aw.multiply(bx).subtract(ax.multiply(bw)),
      ax.multiply(by).subtract(ay.multiply(bx))
    };
  }

  public String toString() {
    return start + " -> " + end;
  }
}
