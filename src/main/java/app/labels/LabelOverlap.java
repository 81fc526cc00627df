/*
 * Two measures of covered share: rectangle overlap over the label's bounding-box area, and the
 * clipped segment length inside the label over its longer side. Both return 0 when the items only
 * touch or miss.
 */
package app.labels;

import app.geom.Bounds;
import app.geom.Point2;
import app.geom.Rect2;
import app.geom.Segment2;

/**
 * How much of a label another item covers, as a share of the label: 0 when they do not meet,
 * 1 when the item covers the label fully (its area for a rectangle, its longer side for a
 * segment). Used by {@link EdgeCostModel} to weigh overlaps.
 */
final class LabelOverlap {
  private LabelOverlap() {
  }

  /**
   * Share of the label's area that lies inside r. Rotated labels are measured by their
   * axis-parallel bounding box.
   */
  static double withRect(Bounds label, Rect2 r) {
    Rect2 box = label.getBoundingBox();
    double w = Math.min(box.x + box.width, r.x + r.width) - Math.max(box.x, r.x);
    double h = Math.min(box.y + box.height, r.y + r.height) - Math.max(box.y, r.y);
    // Boxes that only touch, or not at all, do not overlap.
    if (w <= 0.0 || h <= 0.0) {
      return 0.0;
    }
    // Example: a label box at 0,0 of size 10x4 and r at 5,2 of size 10x10 give w 5 and h 2, so 10
    // / 40 = 0.25. A label of zero area gives a division by zero.
    return w * h / (box.width * box.height);
  }

  /**
   * Length of the part of s inside the label, divided by the label's longer side. The segment is
   * clipped in the label's own frame, so rotated labels are measured exactly.
   */
  static double withSegment(Bounds label, Segment2 s) {
    // A label of zero size yields 0 instead of dividing by zero.
    double side = Math.max(label.getWidth(), label.getHeight());
    if (side <= 0.0) {
      return 0.0;
    }
    Point2 a = s.start();
    Point2 b = s.end();
    // u runs along the label's width (to the right of up), v along its height (up)
    double u0 = -(a.x - label.getAnchorX()) * label.getUpY() + (a.y - label.getAnchorY()) * label.getUpX();
    double v0 = (a.x - label.getAnchorX()) * label.getUpX() + (a.y - label.getAnchorY()) * label.getUpY();
    double du = -(b.x - a.x) * label.getUpY() + (b.y - a.y) * label.getUpX();
    double dv = (b.x - a.x) * label.getUpX() + (b.y - a.y) * label.getUpY();
    // Liang-Barsky clipping of a + t (b - a), t in [0, 1], to [0, width] x [0, height]
    double[] p = {-du, du, -dv, dv};
    // Each pair p[i], q[i] is one side of the rectangle: the left, right, bottom and top edges in
    // label coordinates.
    double[] q = {u0, label.getWidth() - u0, v0, label.getHeight() - v0};
    double t0 = 0.0;
    double t1 = 1.0;
    for (int i = 0; i < 4; i++) {
      // The segment runs parallel to this side, so it is either wholly outside it, which gives 0,
      // or the side sets no limit.
      if (p[i] == 0.0) {
        if (q[i] < 0.0) {
          return 0.0;
        }
      } else {
        double t = q[i] / p[i];
        // A negative p means the segment enters across this side, which raises t0; a positive p
        // means it leaves, which lowers t1.
        if (p[i] < 0.0) {
          t0 = Math.max(t0, t);
        } else {
          t1 = Math.min(t1, t);
        }
      }
    }
    // An empty or single-point intersection counts as no overlap.
    if (t1 <= t0) {
      return 0.0;
    }
    // Example: a label 10x4 and a segment along u from -5 to 15 at v 2 (length 20) clip to t
    // 0.25..0.75, so 0.5 * 20 / 10 = 1.0.
    return (t1 - t0) * s.length() / side;
  }
}
