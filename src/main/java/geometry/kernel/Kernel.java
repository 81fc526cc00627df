package geometry.kernel;

import java.util.Comparator;

/**
 * Defines the general kernel interface, for operating on Points and Edges. There may be different
 * implementations of the Kernel interface which use different types of geometric objects and
 * arithmetic. Because subclasses may use an entirely different representation of points and edges,
 * all points and edges are identified by Objects for use as parameters to methods in this
 * interface.
 */
public interface Kernel {

  /**
   * Returns a negative integer, zero or a positive integer as point is right of, on or to the
   * left of edge.
   *
   * @param edge the edge in the kernel
   * @param point the point in the kernel
   * @return a negative integer, zero or a positive integer as point is right of, on or to the left
   *     of edge
   */
  int compareEdgeTo(Object edge, Object point);

  /**
   * Returns the orientation of the points p, q and r: a positive value if r is left of the directed
   * line from p to q, 0 if p, q and r are collinear, a negative value if r is right of it.
   *
   * @param p the point in the kernel
   * @param q the point in the kernel
   * @param r the point in the kernel
   * @return a positive value if r is left of the line, a negative value if right and 0 if collinear
   */
  int orientation(Object p, Object q, Object r);

  /**
   * Returns the start point of edge in the kernel.
   *
   * @param edge the edge in the kernel
   * @return the start point of edge in the kernel
   */
  Object getStart(Object edge);

  /**
   * Returns the end point of edge in the kernel.
   *
   * @param edge the edge in the kernel
   * @return the end point of edge in the kernel
   */
  Object getEnd(Object edge);

  /**
   * Returns a comparator that compares edges by their direction.
   *
   * @return a comparator that compares edges by their direction
   */
  Comparator getAngleComparator();

  /**
   * returns a Numeric for the x-coordinate of the point
   *
   * @param p the point in the kernel
   * @return a Numeric for the x-coordinate of the point
   */
  Numeric getNormalizedX(Object p);

  /**
   * returns the vector from point p to point q
   *
   * @param p the first input point
   * @param q the second input point
   * @return the vector from point p to point q
   */
  Object intersect(Object p, Object q);

  /**
   * returns a Numeric for the y-coordinate of the point
   *
   * @param p the point in the kernel
   * @return a Numeric for the y-coordinate of the point
   */
  Numeric getNormalizedY(Object p);

  /**
   * returns an edge with the given start and end points
   *
   * @param p the point in the kernel
   * @param q the point in the kernel
   * @return an edge with the given start and end points
   */
  Object createEdge(Object p, Object q);

  /**
   * Returns true iff r is left of the directed line from p to q.
   *
   * @param p the point in the kernel
   * @param q the point in the kernel
   * @param r the point in the kernel
   * @return true iff r is left of the directed line from p to q
   */
  boolean isLeft(Object p, Object q, Object r);

  /**
   * Returns true if and only if the given points are collinear.
   *
   * @param p the point in the kernel
   * @param q the point in the kernel
   * @param r the point in the kernel
   * @return true if and only if the given points are collinear
   */
  boolean isCollinear(Object p, Object q, Object r);

  /**
   * Returns a comparator for use in the Splay Tree, lexicographic by x, then y coordinates
   *
   * @return a comparator for use in the Splay Tree, lexicographic by x, then y coordinates
   */
  Comparator getLexComparator();

  /**
   * Returns a comparator that compares points by their x-coordinates
   *
   * @return a comparator that compares points by their x-coordinates
   */
  Comparator getXComparator();

  /**
   * Returns the length squared of the edge d in the kernel.
   *
   * @return the length squared of the edge d in the kernel.
   */
  Numeric squaredLength(Object d);

  /**
   * Returns the intersection point of e1 and e2 in the kernel.
   *
   * @param e1 the first edge in the kernel
   * @param e2 the second edge in the kernel
   * @return the intersection point of e1 and e2 in the kernel
   */
  Object intersectEdges(Object e1, Object e2);

  /**
   * Returns a comparator that compares points by their y-coordinates
   *
   * @return a comparator that compares points by their y-coordinates
   */
  Comparator getYComparator();

  /**
   * Returns true iff edge is degenerate (has length 0).
   *
   * @param edge the edge to be tested
   * @return true iff edge is degenerate (has length 0).
   */
  boolean isDegenerate(Object edge);

  /**
   * Returns true iff the point p is above the edge d, that is, if directed from the start point of
   * d to the end point of d, p is above the ray.
   *
   * @param edge the edge to be tested
   * @param p the point to be tested
   * @return true iff the point p is above the edge d, that is, if directed from the start point of
   *     d to the end point of d, p is above the ray
   */
  boolean isAboveEdge(Object edge, Object p);

  /**
   * Returns true iff the point is left of the edge.
   *
   * @param edge the edge to be tested
   * @param p the point to be tested
   * @return true iff the point is left of the edge
   */
  boolean isLeftOfEdge(Object edge, Object p);

  /**
   * Returns the dot product of the input vectors.
   *
   * @param v the vector to be tested
   * @param w the vector to be tested
   * @return the dot product of the input vectors
   */
  double dotProduct(Object v, Object w);

  /**
   * Returns the result of merging the two edges in the kernel
   *
   * @param edge1 the first input edge for merging
   * @param edge2 the second input edge for merging
   * @return the result of merging the two edges in the kernel
   */
  Object mergeEdges(Object edge1, Object edge2);
}
