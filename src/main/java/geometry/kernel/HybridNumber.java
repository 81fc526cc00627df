package geometry.kernel;

import graph.util.DoubleCompare;
import java.math.BigInteger;

/**
 * A Numeric that keeps a BigInteger value and, when the value fits in a long, also a long copy
 * that is used for faster arithmetic on small values. Only provides integer precision.
 */
public class HybridNumber implements Numeric {

  // Since BigInteger's are signed, we compare to use positive and negative bounds.
  private static final BigInteger LONG_MAX_BIG = BigInteger.valueOf(Long.MAX_VALUE);
  private static final BigInteger LONG_MIN_BIG = BigInteger.valueOf(Long.MIN_VALUE);

  public static final HybridNumber ONE = new HybridNumber(1);

  public static final HybridNumber ZERO = new HybridNumber(0);

  private static final BigInteger MINUS_ONE = new BigInteger("-1");

  /** Indicates whether value passed to constructor will fit in a long. */
  protected boolean fitsLong = false;

  /** The encapsulated BigInteger value. */
  protected BigInteger big;

  /** If this value fits in a long, that number is stored here. */
  protected long small;

  /** Number of significant bits in the absolute value of small. */
  protected int bitLength;

  /** Returns a Hybrid number with the given value. */
  public HybridNumber(long value) {
    // The big value is always set, so signum, divide, gcd and negate can use it whatever the size.
    this.big = BigInteger.valueOf(value);
    fitsLong = true;
    this.small = value;
    bitLength = 0;
    long l = Math.abs(small);
    // Counts the significant bits of the magnitude; 5 (binary 101) gives 3 and 0 gives 0.
    while (l != 0) {
      l >>>= 1;
      bitLength++;
    }
  }

  /** Returns a Hybrid number with the given BigInteger value. */
  public HybridNumber(BigInteger value) {
    this.big = value;
    // Check to see if the value fits in a long
    if (big.compareTo(LONG_MAX_BIG) < 0 && big.compareTo(LONG_MIN_BIG) > 0) {
      fitsLong = true;
      small = big.longValue();
      bitLength = 0;
      long l = Math.abs(small);
      while (l != 0) {
        l >>= 1;
        bitLength++;
      }
    }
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
    HybridNumber o = (HybridNumber) that;
    return new HybridNumber(big.gcd(o.big));
  }

  /**
   * Returns the possibly inexact double value.
   *
   * @return the possibly inexact double value
   */
  public double doubleValue() {
    if (fitsLong) {
      return (double) small;
    }
    return big.doubleValue();
  }

  /**
   * Returns the difference of this and that.
   *
   * @param that the other number to be subtracted
   * @return the difference of this and that
   */
  public Numeric subtract(Numeric that) {
    HybridNumber o = (HybridNumber) that;
    // When both magnitudes are under 2^61, their difference stays under 2^62, so the long result
    // cannot overflow.
    if (fitsLong && o.fitsLong && bitLength + 1 < 62 && o.bitLength + 1 < 62) {
      return new HybridNumber(small - o.small);
    }
    return new HybridNumber(big.subtract(o.big));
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
    HybridNumber o = (HybridNumber) that;
    if (fitsLong && o.fitsLong && bitLength + 1 < 62 && o.bitLength + 1 < 62) {
      return new HybridNumber(small + o.small);
    }
    return new HybridNumber(big.add(o.big));
  }

  /**
   * Returns the sign of this number, -1 if negative, 1 if positive, or 0 if zero.
   *
   * @return the sign of this number, -1 if negative, 1 if positive, or 0 if zero
   */
  public int signum() {
    // Uses big, which is always set, instead of small, which is only valid when fitsLong is true.
    return big.signum();
  }

  /**
   * Returns a new Numeric that is the quotient of this and that.
   *
   * @param that the Numeric by which this will be divided
   * @return a new Numeric that is the quotient of this and that
   */
  public Numeric divide(Numeric that) {
    HybridNumber o = (HybridNumber) that;
    return new HybridNumber(big.divide(o.big));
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
    HybridNumber o = (HybridNumber) that;
    if (fitsLong && o.fitsLong && bitLength + 1 < 62 && o.bitLength + 1 < 62) {
      // The long values are compared directly, which is exact for longs of this size.
      return Long.compare(small, o.small);
    }
    return big.compareTo(o.big);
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
    if (!(o instanceof HybridNumber)) {
      return false;
    }

    HybridNumber that = (HybridNumber) o;

    // When both values fit in a long, small holds the whole value; otherwise the BigInteger values
    // are compared.
    if (fitsLong && that.fitsLong) {
      if (small != that.small) {
        return false;
      }
      return true;
    }

    return big.equals(that.big);
  }

  /**
   * Returns a hash code consistent with equals.
   *
   * @return a hash code for this number
   */
  public int hashCode() {
    return big.hashCode();
  }

  /**
   * Returns a new Numeric that is the product of this and that.
   *
   * @param that the other Numeric
   * @return a new Numeric that is the product of this and that
   */
  public Numeric multiply(Numeric that) {
    HybridNumber o = (HybridNumber) that;
    // Total bit count under 62 keeps the product under 2^62; for example 30 bits times 31 bits
    // gives at most 61 bits.
    if (fitsLong && o.fitsLong && (bitLength + o.bitLength) < 62) {
      if (small == 1L) {
        // Returns the existing operand instead of a new instance when one factor is 1.
        return o;
      }
      if (o.small == 1L) {
        return this;
      }
      return new HybridNumber(small * o.small);
    }
    return new HybridNumber(big.multiply(o.big));
  }

  /**
   * Returns a Numeric that is the negation of this.
   *
   * @return a Numeric that is the negation of this
   */
  public Numeric negate() {
    return new HybridNumber(big.negate());
  }

  /**
   * Returns a String representation of this number.
   *
   * @return a String representation of this
   */
  public String toString() {
    if (fitsLong) {
      return Long.toString(small);
    }
    return big.toString();
  }
}
