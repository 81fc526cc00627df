/*
 * Holds a two-dimensional vector as homogeneous components x, y and weight w, and computes dot
 * products from them.
 */
package geometry.kernel;

/**
 * A vector in homogeneous coordinates: the components are x/w and y/w.
 */
public class HomogeneousVector {
  private final Numeric x, y, w;

  public HomogeneousVector(Numeric x, Numeric y, Numeric w) {
    this.x = x;
    this.y = y;
    this.w = w;
  }

  public Numeric getX() {
    return x;
  }

  public Numeric getY() {
    return y;
  }

  public Numeric getW() {
    return w;
  }

  /**
   * The dot product of the two vectors. The numerator is summed exactly; only the final division
   * by both weights is done in double.
   */
  public double dotProduct(HomogeneousVector v) {
    // E.g. (2,4,2) and (3,1,1): numerator 2*3 + 4*1 = 10, weights 2*1, result 5.0, matching
    // (1,2)·(3,1).
    Numeric num = x.multiply(v.getX()).add(y.multiply(v.getY()));
    return num.doubleValue() / w.multiply(v.getW()).doubleValue();
  }

  public String toString() {
    return "X: " + x + " Y: " + y + " W: " + w;
  }
}
