/*
 * Defines the arithmetic the geometry kernel needs from its number types: field operations, gcd,
 * sign, comparison and a double approximation, each returning a new value.
 */
package geometry.kernel;

/**
 * A number of one of the kernel's arithmetic types. Operations combine only numbers of the same
 * type; the result is a new number and the operands stay as they are.
 */
public interface Numeric extends Comparable<Numeric> {
  /** The zero of this number's type. */
  Numeric zero();

  /** The one of this number's type. */
  Numeric one();

  Numeric add(Numeric that);

  Numeric subtract(Numeric that);

  Numeric multiply(Numeric that);

  Numeric divide(Numeric that);

  Numeric negate();

  /** The greatest common divisor, used to shorten homogeneous coordinates. */
  Numeric gcd(Numeric that);

  /** -1, 0 or 1 as this number is negative, zero or positive. */
  int signum();

  /**
   * An approximation, used where the result need not be exact.
   */
  double doubleValue();

  @Override
  int compareTo(Numeric that);
}
