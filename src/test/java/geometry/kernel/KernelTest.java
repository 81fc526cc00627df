/*
 * Tests DefaultKernel's geometric predicates on points built from exact BigIntNumber coordinates
 * and from floating DoubleNumber coordinates. It covers the orientation of three points, the
 * intersection of two edges, and locating a point against a polygon region. The big and dbl
 * helpers choose the number type, and the tests show that exact coordinates give exact answers
 * where doubles would not.
 */
package geometry.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigInteger;
import org.junit.Test;

public class KernelTest {
  private final DefaultKernel kernel = new DefaultKernel();

  private Object big(long x, long y) {
    return kernel.createPoint(new BigIntNumber(x), new BigIntNumber(y));
  }

  private Object big(BigInteger x, BigInteger y) {
    return kernel.createPoint(new BigIntNumber(x), new BigIntNumber(y));
  }

  private Object dbl(double x, double y) {
    return kernel.createPoint(new DoubleNumber(x), new DoubleNumber(y));
  }

  @Test
  public void orientationIsExactBeyondDoublePrecision() {
    // The turn (0,0)→(1,0)→(0,1) is counter-clockwise and gives 1. Collinear points give 0.
    assertEquals(1, kernel.orientation(dbl(0, 0), dbl(1, 0), dbl(0, 1)));
    assertEquals(0, kernel.orientation(dbl(0, 0), dbl(1, 1), dbl(3, 3)));
    // 2^60 + 1 rounds to 2^60 in a double, which would make the three points collinear
    BigInteger n = BigInteger.ONE.shiftLeft(60);
    Object p = big(0, 0);
    Object q = big(n, n);
    Object r = big(n.add(BigInteger.ONE), n);
    // The cross product (q−p)×(r−p) is n·n − n·(n+1) = −n, a clockwise turn. Swapping q and r
    // flips the sign.
    assertEquals(-1, kernel.orientation(p, q, r));
    assertEquals(1, kernel.orientation(p, r, q));
  }

  @Test
  public void edgesIntersectExactly() {
    Object e1 = kernel.createEdge(big(0, 0), big(3, 1));
    Object e2 = kernel.createEdge(big(0, 1), big(3, 0));
    // The lines y = x/3 and y = 1 − x/3 meet at (1.5, 0.5). Exact edges return it in homogeneous
    // form (3, 1, 2), meaning x = 3/2 and y = 1/2, so no fraction is rounded.
    HomogeneousPoint cut = (HomogeneousPoint) kernel.intersectEdges(e1, e2);
    assertEquals(new HomogeneousPoint(new BigIntNumber(3), new BigIntNumber(1), new BigIntNumber(2)), cut);
    assertEquals(new BigIntNumber(2), cut.getW());

    Object d = kernel.intersectEdges(kernel.createEdge(dbl(0, 0), dbl(3, 1)), kernel.createEdge(dbl(0, 1), dbl(3, 0)));
    // The same edges with double coordinates return a plain double point.
    assertEquals(dbl(1.5, 0.5), d);
    // An edge with the same slope of 1/3 is parallel to e1 and never meets it, so the result is
    // null.
    assertNull(kernel.intersectEdges(e1, kernel.createEdge(big(0, 1), big(3, 2))));
    // The line through (4,0) and (5,3) would only meet e1's line at x = 4.5, beyond both segments,
    // so the result is null.
    assertNull(kernel.intersectEdges(e1, kernel.createEdge(big(4, 0), big(5, 3))));
  }

  @Test
  public void polygonRegionLocatesInsideBoundaryAndOutside() {
    // given clockwise; the region turns it counter clockwise
    PolygonRegion square = (PolygonRegion) kernel.createRegion(
        new Object[] {big(0, 0), big(0, 4), big(4, 4), big(4, 0)});
    // The results are 1 for inside, 0 for on the boundary, here on the right edge x = 4, and 2 for
    // outside.
    assertEquals(1, square.locatePoint(big(2, 2)));
    assertEquals(0, square.locatePoint(big(4, 2)));
    assertEquals(2, square.locatePoint(big(5, 1)));
    PolygonRegion triangle = (PolygonRegion) kernel.createRegion(
        new Object[] {dbl(0, 0), dbl(4, 0), dbl(0, 4)});
    assertEquals(1, triangle.locatePoint(dbl(1, 1)));
    // (3,3) lies past the hypotenuse x + y = 4, so it is outside.
    assertEquals(2, triangle.locatePoint(dbl(3, 3)));
  }
}
