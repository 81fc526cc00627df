package geometry.kernel;

/** Default kernel to use for most computations. */
public class DefaultKernel extends FilteredKernel implements KernelFactory {

  /**
   * Creates a point.
   *
   * @param x x-coord
   * @param y y-coord
   * @return a new point
   */
  public Object createPoint(Numeric x, Numeric y) {
    // The weight is set to x.one(), so x and y are taken as Cartesian coordinates.
    return (Object) new HomogeneousPoint(x, y, this);
  }

  /**
   * Creates a region.
   *
   * @param pp point list
   * @return a new polygon region
   */
  public Object createRegion(Object[] pp) {
    // The false flag means clockwise input is reversed to counter clockwise.
    return (Object) new SimplePolygonRegion(pp, false, this);
  }
}
