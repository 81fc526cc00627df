package geometry.kernel;

/**
 * Creates the points and regions of a kernel.
 */
public interface KernelFactory {
  /** A point with the Cartesian coordinates x and y. */
  Object createPoint(Numeric x, Numeric y);

  /** A polygon region through the given points. */
  Object createRegion(Object[] points);
}
