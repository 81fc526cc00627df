/*
 * Checks the geometry types through their observable results: segment and line intersections,
 * containment and overlap of axis-aligned rectangles, rectangles turned by an up vector, path
 * iteration, Insets factories, a piecewise-constant minimum over intervals, and pairwise rectangle
 * overlap reporting. Every expected value is hand-computed from small coordinates so it can be
 * traced back to the inputs.
 */
package app.geom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class GeometryTest {

    /**
     * Shorthand for a segment from (x1, y1) to (x2, y2).
     */
    private static Segment2 seg(double x1, double y1, double x2, double y2) {
        return new Segment2(new Point2(x1, y1), new Point2(x2, y2));
    }

    @Test
    public void segmentsCrossTouchOrStayApart() {
        // Crossing diagonals meet at (1, 1). Parallel horizontal segments give null. Segments that
        // only share the endpoint (2, 2) still count as meeting. Collinear but separate segments
        // give null, and so does a vertical segment at x 2 that lies past the end of the first
        // segment.
        assertEquals(new Point2(1, 1), Segment2.intersection(seg(0, 0, 2, 2), seg(0, 2, 2, 0)));
        assertNull(Segment2.intersection(seg(0, 0, 2, 0), seg(0, 1, 2, 1)));
        assertEquals(new Point2(2, 2), Segment2.intersection(seg(0, 0, 2, 2), seg(2, 2, 3, 0)));
        assertNull(Segment2.intersection(seg(0, 0, 1, 1), seg(2, 2, 3, 3)));
        assertNull(Segment2.intersection(seg(0, 0, 1, 0), seg(2, -1, 2, 1)));
        // the lines through the segments meet outside both; parallel lines never
        assertEquals(new Point2(2, 0), Segment2.intersect(seg(0, 0, 1, 0), seg(2, -1, 2, 1)));
        assertNull(Segment2.intersect(seg(0, 0, 1, 0), seg(0, 1, 1, 1)));
        // The second segment is at y 3.5 * (3 - x) / 3, which is about 1.17 at x 2, so it passes
        // over the corner of a rectangle that is 1 high.
        assertTrue(seg(-1, 1, 3, 1).intersects(new Rect2(0, 0, 2, 2)));
        assertFalse(seg(3, 0, 0, 3.5).intersects(new Rect2(0, 0, 2, 1)));
    }

    @Test
    public void rectanglesContainAndIntersect() {
        Rect2 r = new Rect2(0, 0, 10, 5);
        // Borders count as inside. (10, 5) is the far corner, whereas a rectangle reaching x 11 is
        // not contained, and two rectangles that only touch at a corner still intersect.
        assertTrue(r.contains(new Point2(10, 5)));
        assertFalse(r.contains(new Point2(10.5, 1)));
        assertTrue(r.contains(new Rect2(1, 1, 9, 4)));
        assertFalse(r.contains(new Rect2(1, 1, 10, 4)));
        assertTrue(Rect2.intersects(r, new Rect2(10, 5, 1, 1)));
        assertFalse(Rect2.intersects(r, new Rect2(11, 0, 1, 1)));

        MutableRect a = new MutableRect(0, 0, 4, 4);
        MutableRect common = new MutableRect();
        // The overlap spans x 2 to 4 and y 3 to 4, which gives width 2 and height 1 in the output
        // argument.
        MutableRect.intersect(a, new MutableRect(2, 3, 4, 4), common);
        assertEquals(2, common.width, 0);
        assertEquals(1, common.height, 0);
        // Disjoint rectangles are signalled by a negative width in common, not by null.
        MutableRect.intersect(a, new MutableRect(5, 0, 1, 1), common);
        assertTrue(common.width < 0);
        // A negative size marks the rectangle as empty. The first include makes it the point (3,
        // 4) and the second grows it to x 1 to 3 and y 4 to 6.
        MutableRect empty = new MutableRect(0, 0, -1, -1);
        empty.include(3, 4);
        empty.include(1, 6);
        assertEquals(1, empty.x, 0);
        assertEquals(2, empty.width, 0);
        assertEquals(2, empty.height, 0);
    }

    @Test
    public void orientedRectangleCornersAndHits() {
        // upright: the anchor is the lower left corner
        Bounds up = new Bounds(0, 10, 4, 2);
        // The corners run from the anchor upward to y 8 and back, so "up" points to smaller y
        // here.
        assertEquals(Arrays.asList(new Point2(0, 10), new Point2(0, 8), new Point2(4, 8), new Point2(4, 10)),
                Arrays.asList(Bounds.corners(up)));
        // up vector (1, 0): the rectangle lies right of and below the anchor
        Bounds turned = new Bounds(0, 0, 4, 2, 1, 0);
        // With up vector (1, 0), the height runs along x and the width along y, which makes the
        // bounding box 2 wide and 4 high.
        assertEquals(new Point2(2, 4), Bounds.corners(turned)[2]);
        Rect2 box = turned.getBoundingBox();
        assertEquals(2, box.width, 0);
        assertEquals(4, box.height, 0);

        Bounds diamond = new Bounds(0, 0, 2, 2, 1, 1);
        assertTrue(Bounds.containsPoint(diamond, new Point2(0, 1.4), 0));
        // (1, 0) lies about 0.71 from the side through the origin at 45 degrees, so it falls
        // outside with tolerance 0 and inside with tolerance 0.8. The small rectangle below is at
        // the same distance.
        assertFalse(Bounds.containsPoint(diamond, new Point2(1, 0), 0));
        assertTrue(Bounds.containsPoint(diamond, new Point2(1, 0), 0.8));
        assertFalse(Bounds.intersects(diamond, new Rect2(0.8, -0.5, 0.3, 0.3), 0));
        assertTrue(Bounds.intersects(diamond, new Rect2(0.8, -0.5, 0.3, 0.3), 0.8));
        assertTrue(Bounds.intersectsSegment(diamond, seg(-2, 1, 2, 1), 0));
        assertFalse(Bounds.intersectsSegment(diamond, seg(1, -2, 2, 0), 0));

        // The centre of the upright 4 x 2 box lies 2 right of and 1 above the anchor, so centring
        // it on the origin puts the anchor at (-2, 1).
        up.setCenter(0, 0);
        assertEquals(-2, up.getAnchorX(), 1e-12);
        assertEquals(1, up.getAnchorY(), 1e-12);
    }

    @Test
    public void pathHasOneSegmentFewerThanPoints() {
        // The segments have lengths 3 and 4, which total 7. segment(2) is null because three
        // points give only indices 0 and 1.
        List<Point2> pts = new ArrayList<>(Arrays.asList(new Point2(0, 0), new Point2(3, 0), new Point2(3, 4)));
        Path2 path = new Path2(pts);
        assertEquals(3, path.pointCount());
        double total = 0;
        int count = 0;
        for (ValueIterator it = path.segments(); it.hasMore(); it.next()) {
            total += it.segment().length();
            count++;
        }
        assertEquals(2, count);
        assertEquals(7, total, 1e-12);
        assertNull(path.segment(2));
        assertEquals(new Point2(0, 0), path.reverse().getEnd());
        PointIterator pi = path.points();
        pi.toLast();
        assertEquals(new Point2(3, 4), pi.current());
    }

    @Test
    public void insetsFromDataValues() {
        Insets given = new Insets(1, 2, 3, 4);
        // Insets.of returns the given instance itself, passes null through, and spreads a single
        // number to all four sides.
        assertTrue(Insets.of(given) == given);
        assertNull(Insets.of(null));
        Insets uniform = Insets.of(5);
        assertEquals(10, uniform.left + uniform.right, 0);
        assertEquals(5, uniform.top, 0);
    }

    @Test
    public void offsetRangeKeepsPiecesOfTheStepFunction() {
        // Starts as one piece with value MAX over the whole axis; each restrict lowers the value
        // on its interval to the minimum. On 8 to 10 the existing 5 is already below 7, so no
        // piece starts at 8 and only 10 to 12 takes 7.
        OffsetRange r = new OffsetRange(Double.MAX_VALUE);
        r.restrict(0, 10, 5);
        r.restrict(4, 6, 2);
        r.restrict(8, 12, 7);
        List<Double> starts = new ArrayList<>();
        List<Double> values = new ArrayList<>();
        for (OffsetRange.Piece p = r.firstPiece(); p != null; p = r.nextPiece(p)) {
            starts.add(r.pieceStart(p));
            values.add(r.pieceValue(p));
        }
        assertEquals(Arrays.asList(-Double.MAX_VALUE, 0.0, 4.0, 6.0, 10.0, 12.0), starts);
        assertEquals(Arrays.asList(Double.MAX_VALUE, 5.0, 2.0, 5.0, 7.0, Double.MAX_VALUE), values);

        // The line has value 0 on 0 to 10; the merge adds -3 up to 14, and outside every interval
        // valueAt gives NaN.
        BorderLine top = new BorderLine(0, 10, 0);
        top.mergeWithMin(8, 14, -3);
        assertEquals(0, top.valueAt(2), 0);
        assertEquals(-3, top.valueAt(13), 0);
        assertTrue(Double.isNaN(top.valueAt(15)));
    }

    @Test
    public void intersectorReportsEachMeetingPairOnce() {
        // Boxes 0 and 1 overlap on 1 to 2, and boxes 1 and 3 overlap on 2.5 to 3. Boxes 0 and 3
        // stay apart because 2 is less than 2.5, and box 2 is isolated.
        List<Rect2> boxes = Arrays.asList(new Rect2(0, 0, 2, 2), new Rect2(1, 1, 2, 2),
                new Rect2(5, 0, 1, 1), new Rect2(2.5, 2.5, 1, 1));
        List<String> pairs = new ArrayList<>();
        RectangleIntersector.intersect(boxes, (a, b) -> pairs.add(boxes.indexOf(a) + "-" + boxes.indexOf(b)));
        // Sorted so that the assertion does not depend on the order in which pairs are reported.
        pairs.sort(null);
        assertEquals(Arrays.asList("0-1", "1-3"), pairs);
    }
}
