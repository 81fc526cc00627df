package geometry.kernel;

import java.math.BigInteger;

/**
 * A Numeric which uses BigIntegers to perform all operations. Only provides integer precision.
 */
public class BigIntNumber implements Numeric {

  public static final BigIntNumber ONE = new BigIntNumber(1);
  public static final BigIntNumber ZERO = new BigIntNumber(0);
  private static final BigInteger MINUS_ONE = new BigInteger("-1");

  /** The encapsulated BigInteger. */
  protected BigInteger value;

  /**
   * Creates a number with the given long value.
   *
   * @param value the long value
   */
  public BigIntNumber(long value) {
    // Every long value can be represented exactly, so this constructor never loses precision.
    this.value = BigInteger.valueOf(value);
  }

  /**
   * Creates a number with the given BigInteger value.
   *
   * @param value the BigInteger value
   */
  public BigIntNumber(BigInteger value) {
    this.value = value;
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
   * Returns the greatest common divisor of this and that.
   *
   * @param that the other number
   * @return the greatest common divisor of this and that
   */
  public Numeric gcd(Numeric that) {
    BigIntNumber o = (BigIntNumber) that;
    // Every operand must be a BigIntNumber; any other Numeric makes the cast throw
    // ClassCastException. The same holds for each arithmetic method below.
    return new BigIntNumber(value.gcd(o.value));
  }

  /**
   * Returns the possibly inexact double value.
   *
   * @return the possibly inexact double value
   */
  public double doubleValue() {
    return value.doubleValue();
  }

  /**
   * Returns the difference of this and that.
   *
   * @param that the other number to be subtracted
   * @return the difference of this and that
   */
  public Numeric subtract(Numeric that) {
    BigIntNumber o = (BigIntNumber) that;
    return new BigIntNumber(value.subtract(o.value));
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
    BigIntNumber o = (BigIntNumber) that;
    return new BigIntNumber(value.add(o.value));
  }

  /**
   * Returns the sign of this number, -1 if negative, 1 if positive, or 0 if zero.
   *
   * @return the sign of this number, -1 if negative, 1 if positive, or 0 if zero
   */
  public int signum() {
    return value.signum();
  }

  /**
   * Returns a new Numeric that is the quotient of this and that.
   *
   * @param that the Numeric by which this will be divided
   * @return a new Numeric that is the quotient of this and that
   */
  public Numeric divide(Numeric that) {
    BigIntNumber o = (BigIntNumber) that;
    // BigInteger division truncates toward zero, so 7 / 2 gives 3 and -7 / 2 gives -3. A zero
    // divisor throws ArithmeticException.
    return new BigIntNumber(value.divide(o.value));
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
    BigIntNumber o = (BigIntNumber) that;
    return value.compareTo(o.value);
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
    if (!(o instanceof BigIntNumber)) {
      return false;
    }

    BigIntNumber that = (BigIntNumber) o;

    // Compares numeric values only, so two separate instances holding 5 are equal.
    return value.equals(that.value);
  }

  /**
   * Returns a hash code consistent with equals.
   *
   * @return a hash code for this number
   */
  public int hashCode() {
    return value.hashCode();
  }

  /**
   * Returns a new Numeric that is the product of this and that.
   *
   * @param that the other Numeric
   * @return a new Numeric that is the product of this and that
   */
  public Numeric multiply(Numeric that) {
    BigIntNumber o = (BigIntNumber) that;
    return new BigIntNumber(value.multiply(o.value));
  }

  /**
   * Returns a Numeric that is the negation of this.
   *
   * @return a Numeric that is the negation of this
   */
  public Numeric negate() {
    return new BigIntNumber(value.negate());
  }

  /**
   * Returns a String representation of this number.
   *
   * @return a String representation of this
   */
  public String toString() {
    return value.toString();
  }
}
