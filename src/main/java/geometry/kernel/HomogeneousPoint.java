package geometry.kernel;

/**
 * Represents a point as a set of homogeneous coordinates. A homogeneous point is a completely
 * specified point. Any arithmetic is done on Numeric values, and all doubles are approximations of
 * those internal values.
 */
public class HomogeneousPoint {
  private Numeric x, y, w;
  private double xApprox, yApprox, wApprox;
  private int hash;
  protected Kernel kernel;

  /**
   * Create a new point from two coordinates.
   *
   * @param x x-coord
   * @param y y-coord
   * @param kernel the kernel in which to perform comparisons
   */
  public HomogeneousPoint(Numeric x, Numeric y, Kernel kernel) {
    this(x, y, x.one(), kernel);
  }

  /**
   * Create a new point from three coordinates.
   *
   * @param x x-coord
   * @param y y-coord
   * @param w w-coord
   */
  public HomogeneousPoint(Numeric x, Numeric y, Numeric w) {
    this(x, y, w, FilteredKernel.getInstance());
  }

  /**
   * Create a new point from three coordinates.
   *
   * @param x x-coord
   * @param y y-coord
   * @param w w-coord
   * @param kernel the kernel in which to perform comparisons
   */
  public HomogeneousPoint(Numeric x, Numeric y, Numeric w, Kernel kernel) {

    // Keeps the weight strictly positive by negating all three coordinates together. This leaves
    // the point unchanged and lets comparisons cross-multiply without flipping signs. A zero
    // weight is negated to zero, so it stays zero.
    if (w.compareTo(w.zero()) > 0) {
      this.x = x;
      this.y = y;
      this.w = w;
    } else {
      this.x = x.negate();
      this.y = y.negate();
      this.w = w.negate();
    }

    xApprox = this.x.doubleValue();
    yApprox = this.y.doubleValue();
    wApprox = this.w.doubleValue();
    // The hash comes from x/w and y/w, so equal points written with different scales, such as
    // (1,1,1) and (2,2,2), hash alike. All points with a zero weight compare equal and share 0.
    hash =
        this.w.signum() == 0
            ? 0
            : (int) (this.x.divide(this.w).doubleValue() + this.y.divide(this.w).doubleValue());
    this.kernel = kernel;
  }

  /**
   * Return the approximate w-coordinate value.
   *
   * @return the approximate w-coordinate value.
   */
  public final double getWApprox() {
    return wApprox;
  }

  /**
   * Returns the vector from the other point to this point.
   *
   * @param o the other point
   * @return the vector from the other point to this point
   */
  public final HomogeneousVector intersect(HomogeneousPoint o) {
    // Cross-multiplying puts both points on the common weight w*o.w.
    Numeric xresult = x.multiply(o.getW()).subtract(o.getX().multiply(w));
    Numeric yresult = y.multiply(o.getW()).subtract(o.getY().multiply(w));
    Numeric wresult = w.multiply(o.getW());
    return new HomogeneousVector(xresult, yresult, wresult);
  }

  /**
   * Return the approximate x-coordinate value.
   *
   * @return the approximate x-coordinate value.
   */
  public final double getXApprox() {
    return xApprox;
  }

  /**
   * Returns the approximate y-coordinate value.
   *
   * @return the approximate y-coordinate value.
   */
  public final double getYApprox() {
    return yApprox;
  }

  /**
   * Returns the w-coordinate.
   *
   * @return the w-coordinate
   */
  public final Numeric getW() {
    return w;
  }

  /**
   * Returns the parameter x.
   *
   * @return the parameter x
   */
  public final Numeric getX() {
    return x;
  }

  /**
   * returns the parameter y.
   *
   * @return the parameter y
   */
  public final Numeric getY() {
    return y;
  }

  /** Normalize integer representation versus gcd. */
  public final void normalize() {
    // Divides out the shared factor, so (2,4,2) becomes (1,2,1); the approximations are then
    // recomputed to match.
    Numeric gcd = x.gcd(y).gcd(w);
    x = x.divide(gcd);
    y = y.divide(gcd);
    w = w.divide(gcd);
    xApprox = x.doubleValue();
    yApprox = y.doubleValue();
    wApprox = w.doubleValue();
  }

  /**
   * Test for equality.
   *
   * @param o another object
   * @return true if the homogeneous points describe the same point
   */
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof HomogeneousPoint)) {
      return false;
    }

    HomogeneousPoint that = (HomogeneousPoint) o;

    // Equal when x/w and y/w match, tested as cross products so no division is needed.
    Numeric p = x.multiply(that.getW()).subtract(that.getX().multiply(w));
    Numeric q = y.multiply(that.getW()).subtract(that.getY().multiply(w));

    if (p.signum() != 0 || q.signum() != 0) {
      return false;
    }
    return true;
  }

  /** Returns hash code. */
  public int hashCode() {
    return hash;
  }

  /**
   * Returns a String representation of the coordinates.
   *
   * @return a String representation of the coordinates
   */
  public String toString() {
    return "X: " + x + " Y: " + y + " W: " + w;
  }
}
