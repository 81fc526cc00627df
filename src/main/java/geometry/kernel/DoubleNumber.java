package geometry.kernel;

import graph.util.DoubleCompare;

/**
 * A Numeric backed by a double value.
 */
public class DoubleNumber implements Numeric {
  /**
   * These shared instances are what zero() and one() return, so callers may receive the same
   * object more than once.
   */
  private static DoubleNumber ZERO = new DoubleNumber(0);
  private static DoubleNumber ONE = new DoubleNumber(1);

  private double value;

  /**
   * Public constructor
   *
   * @param d the double value to use
   */
  public DoubleNumber(double d) {
    value = d;
  }

  /**
   * Returns the zero element.
   *
   * @return the zero element
   */
  public Numeric zero() {
    return ZERO;
  }

  /**
   * returns the gcd of two numbers (always one)
   *
   * @param none ignored
   * @return the gcd of two numbers (always one)
   */
  public Numeric gcd(Numeric none) {
    // Always 1, whatever the argument. For this type, normalizing by the gcd leaves coordinates
    // unchanged.
    return ONE;
  }
  /**
   * Returns the double value of this number
   *
   * @return the double value of this number
   */
  public double doubleValue() {
    return value;
  }

  /**
   * Returns the difference of this and that.
   *
   * @param that the other number to be subtracted
   * @return the difference of this and that
   */
  public Numeric subtract(Numeric that) {
    DoubleNumber o = (DoubleNumber) that;
    return new DoubleNumber(value - o.doubleValue());
  }

  /**
   * Returns the multiplicative identity. Any number m, if multiplied by the identity, returns m.
   *
   * @return the multiplicative identity
   */
  public Numeric one() {
    return ONE;
  }

  /**
   * Returns the sum of this and that.
   *
   * @param that Numeric to be added to this
   * @return the sum of this and that
   */
  public Numeric add(Numeric that) {
    DoubleNumber o = (DoubleNumber) that;
    return new DoubleNumber(value + o.doubleValue());
  }

  /**
   * Returns the sign of this number, -1 if negative, 1 if positive, or 0 if zero.
   *
   * @return the sign of this number, -1 if negative, 1 if positive, or 0 if zero
   */
  public int signum() {
    // NaN satisfies neither test, so its sign is reported as 0.
    if (value < 0) return -1;
    if (value > 0) return 1;
    return 0;
  }

  /**
   * Returns a new Numeric that is the quotient of this and that.
   *
   * @param that the Numeric by which this will be divided
   * @return a new Numeric that is the quotient of this and that
   */
  public Numeric divide(Numeric that) {
    DoubleNumber o = (DoubleNumber) that;
    // Division by zero does not throw here; it yields infinity or NaN.
    return new DoubleNumber(value / o.doubleValue());
  }

  /**
   * Returns a negative integer if this is less than that, zero if they are equal, or a positive
   * integer if this is greater than that.
   *
   * @param that the object to be compared.
   * @return a negative integer if this is less than that, zero if they are equal, or a positive
   *     integer if this is greater than that
   */
  public int compareTo(@SuppressWarnings("ComparableType") Numeric that) {
    // Identical instances are equal even when the value is NaN.
    if (that == this) return 0;
    DoubleNumber o = (DoubleNumber) that;
    return DoubleCompare.compare(value, o.doubleValue());
  }

  /**
   * Returns true if and only if the specified object has the same numeric value.
   *
   * @param o the object to be compared.
   * @return true if the specified object has the same numeric value; false otherwise.
   */
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof DoubleNumber)) {
      return false;
    }

    DoubleNumber that = (DoubleNumber) o;

    // Uses primitive ==, so NaN is never equal to another instance, while 0.0 and -0.0 are equal.
    if (value != that.doubleValue()) {
      return false;
    }
    return true;
  }

  /**
   * Returns a hash code consistent with equals.
   *
   * @return a hash code for this number
   */
  public int hashCode() {
    // 0.0 and -0.0 are equal, so both hash as 0.0.
    return Double.hashCode(value == 0 ? 0.0 : value);
  }

  /**
   * Returns a new Numeric that is the product of this and that
   *
   * @param that the other Numeric
   * @return a new Numeric that is the product of this and that
   */
  public Numeric multiply(Numeric that) {
    DoubleNumber o = (DoubleNumber) that;
    return new DoubleNumber(value * o.doubleValue());
  }

  /**
   * Returns a Numeric that is the negation of this.
   *
   * @return a Numeric that is the negation of this
   */
  public Numeric negate() {
    return new DoubleNumber(-value);
  }
  /**
   * Returns a String representation of this number
   *
   * @return a String representation of this
   */
  public String toString() {
    // Uses Java's default double formatting, for example "1.0" for the value 1.
    return ("" + value);
  }
}
