/*
 * Generates candidate label positions for edges and nodes. The two package-level entry points do
 * one of three things: keep the label where it is; generate candidates with a different preferred
 * placer or model and convert each back into the label's own one; or route with the label's own
 * placer or model. Routing first probes the placer or model with static probe geometries. If it
 * cannot map every probe back to within one unit, its own candidate list is used. Otherwise, or
 * when there is none, boxes are built geometrically: spread along each segment of the edge path,
 * or in a ring around the node's label bounds.
 */
package app.labels;

import app.labeling.EdgeLayout;
import app.labeling.Feature;
import app.labeling.LabelBox;
import app.labeling.LabelModel;
import app.labeling.LabelModelNode;
import app.labeling.LabelNode;
import app.labeling.LabelPlacer;
import app.labeling.LabelShape2;
import app.labeling.LayouterBase;
import app.labeling.LayoutContext;
import app.labeling.MutableFeature;
import app.labeling.PlacedLabel;
import collect.linked.Cursor2;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.Node;
import app.geom.Bounds;
import app.geom.Offset;
import app.geom.Path2;
import app.geom.Point2;
import app.geom.PointIterator;
import app.geom.Rect2;
import app.geom.Size;

/**
 * Internal router used to build label candidates along edges and around nodes.
 */
class EdgeRouter {
   /** Probe geometries used to check whether a model maps a position back onto itself. */
   private static final Bounds[] presets;
   /**
    * Fixed node box handed to a model while probing it in isRouteValid. Edge probes use the real
    * edge shape and end boxes instead.
    */
   private static final LabelBox defaultBounds;

   /**
    * Builds fallback candidates for an edge using the active placer.
    */
   private static DoubleLinkedList routeEdge(Edge edge, Feature spec, LabelPlacer placer, boolean compact, LayouterBase helper) {
      LabelShape2 routed = helper.getEdgeShape(edge);
      LabelBox srcBounds = helper.getNodeBox(edge.source());
      LabelBox dstBounds = helper.getNodeBox(edge.target());

      // A placer that fails the round trip, or throws UnsupportedOperationException while probed,
      // enumerates its own candidates. A passing placer, or a null one, leads to the geometric
      // candidates along the routed path.
      if (placer != null && !EdgeRouter.isEdgeValid(placer, routed, srcBounds, dstBounds)) {
         return placer.collectLabels(spec, routed, srcBounds, dstBounds);
      }

      return EdgeRouter.buildEdgeSegments(spec, edge, helper, compact);
   }

   /**
    * Adds placer-specific offsets to router output.
    */
   static DoubleLinkedList routeEdgeWithOffsets(Edge edge,
                                                Feature spec,
                                                LabelPlacer preferred,
                                                boolean freeze,
                                                boolean dense,
                                                LayouterBase helper) {
      DoubleLinkedList results = new DoubleLinkedList();
      LabelShape2 routed = helper.getEdgeShape(edge);
      LabelBox srcBounds = helper.getNodeBox(edge.source());
      LabelBox dstBounds = helper.getNodeBox(edge.target());
      LabelPlacer defaultPlacer = spec.getPlacer();
      // Uses the placer's default flag when there is no payload and a placer is present.
      Object realizer = (spec.getPayload() == null && defaultPlacer != null)
            ? defaultPlacer.defaultFlag() : spec.getPayload();
      // With no placer, the stored geometry is used as is. Otherwise the placer rebuilds it from
      // the stored geometry's segment, the edge shape, both end boxes and the chosen payload.
      Bounds slot = (defaultPlacer == null)
            ? spec.getGeometry()
            : defaultPlacer.computeLabel(spec.getGeometry()
            .toSegment(), routed, srcBounds, dstBounds, realizer);

      // Freezing yields exactly one candidate: the label's current slot.
      if (freeze) {
         results.add(new PlacedLabel(slot, realizer, spec, false));
      } else if (preferred != null && preferred != defaultPlacer) {
         // A different preferred placer generates the alternatives. The current slot is encoded as
         // that placer's position and routed with a copied spec. Each result is then converted
         // back into the label's own placer, so the label's original spec stays attached.
         Object markerRef = preferred.resolvePosition(slot, routed, srcBounds, dstBounds);
         Feature localSpec = EdgeRouter.createEdgeSpec(spec.getGeometry(), preferred, markerRef, spec.getFlags());
         DoubleLinkedList correction = EdgeRouter.routeEdge(edge, localSpec, preferred, dense, helper);
         Cursor2 it = correction.cursor();

         while (it.hasNext()) {
            results.add(EdgeRouter.rerouteEdgeSegment((PlacedLabel)it.current(), spec, defaultPlacer, routed, srcBounds, dstBounds));
            it.next();
         }
      } else {
         // Same placer or none: the result is exactly routeEdge's list for the label's own placer.
         results.addAll(EdgeRouter.routeEdge(edge, spec, defaultPlacer, dense, helper));
      }

      return results;
   }

   /**
    * Builds fallback candidates around a node.
    */
   private static DoubleLinkedList routeNode(Node host, LabelNode proto, LabelModel preferred, LayouterBase helper) {
      LabelBox targetRect = helper.getNodeBox(host);

      // Unlike the edge check, an exception thrown by the model while probing is not caught here.
      if (preferred != null && !EdgeRouter.isRouteValid(preferred)) {
         return preferred.layoutLabel(proto, targetRect);
      }

      return EdgeRouter.buildNodeGridDefault(proto, helper, host);
   }

   /**
    * Adds model-specific offsets to node fallback candidates.
    */
   static DoubleLinkedList routeNodeWithOffsets(Node host,
                                                LabelNode proto,
                                                LabelModel preferred,
                                                boolean freeze,
                                                LayouterBase helper) {
      DoubleLinkedList results = new DoubleLinkedList();
      LabelBox targetRect = helper.getNodeBox(host);
      LabelModel defaultModel = proto.getModel();
      // Uses the model's key when there is no payload and a model is present.
      Object markerRef = (proto.getPayload() == null && defaultModel != null)
            ? defaultModel.getModelKey() : proto.getPayload();
      // Mirrors the edge case: with no model the stored geometry is kept, otherwise the model
      // rebuilds it from the node box and the key.
      Bounds slot = (defaultModel == null)
            ? proto.getGeometry()
            : defaultModel
            .createLabelRealizer(proto.getGeometry()
                  .toSegment(), targetRect, markerRef);

      if (freeze) {
         // Freezing yields exactly one candidate at the current slot.
         results.add(new LayoutContext(slot, markerRef, proto, false));
      } else if (preferred != null && preferred != defaultModel) {
         // The current slot is encoded as the preferred model's key. Candidates built with it are
         // converted back into the label's own model by rerouteSegment.
         Object realizer = preferred.getLabelKey(slot, targetRect);
         LabelNode localProto =
               EdgeRouter.createRouteSpec(proto.getGeometry(), preferred,
                     realizer);
         DoubleLinkedList alternates =
               EdgeRouter.routeNode(host, localProto, preferred, helper);
         Cursor2 it = alternates.cursor();

         while (it.hasNext()) {
            results.add(EdgeRouter.rerouteSegment((LayoutContext)it
                  .current(), proto, defaultModel, targetRect));
            it.next();
         }
      } else {
         // Same model or none: candidates come straight from routeNode with the label's own model.
         results.addAll(EdgeRouter.routeNode(host, proto, defaultModel, helper));
      }

      return results;
   }

   /**
    * Places label-sized boxes in a ring around the anchor's label bounds: left and right columns
    * with verticalSlots boxes each, and top and bottom rows with horizontalSlots boxes each. Every
    * box is placed on a copy of the prototype geometry and tagged with the model's key for it. The
    * list therefore holds 2*(verticalSlots+horizontalSlots) contexts.
    */
   private static DoubleLinkedList buildNodeGrid(LabelNode proto,
                                                 LayouterBase helper,
                                                 double gap,
                                                 Node anchor) {
      DoubleLinkedList cells = new DoubleLinkedList();
      Bounds origin = proto.getGeometry();
      Size dims = proto.getSize();
      LabelModel scheme = proto.getModel();
      LabelBox bounds = helper.getNodeBox(anchor);
      Rect2 region = helper.getLabelBounds(anchor);
      int maxSide;

      // The column length is capped by node count: at most 10 boxes above 100 nodes, otherwise 15.
      if (helper.nodeCount() > 100) {
         maxSide = 10;
      } else if (helper.nodeCount() > 500) {
         maxSide = 5;
      } else {
         maxSide = 15;
      }

      // There are at least 3 slots, otherwise one per label height. Example: a 40-high region and
      // a 10-high label give 4 slots. The step is then (40-10)/3 = 10, so box tops sit 0, 10, 20
      // and 30 below the region top, and the last box ends flush with the bottom. Since there are
      // never fewer than 3 slots, the divisor is at least 2.
      int verticalSlots = (int)Math.max((double)3, region.height / dims.height);

      verticalSlots = Math.min(verticalSlots, maxSide);

      double verticalRange = region.height - dims.height;
      double verticalStep = verticalRange / (double)(verticalSlots - 1);

      // left and right columns
      double leftX = region.getX() - gap - dims.width;
      double rightX = region.getX() + region.width + gap;
      double y = region.getY();
      // Rows get one slot per label width plus two, clamped to 3..15. With a range of region.width
      // + dims.width starting one label width left of the region, the row runs from a box ending
      // at the region's left edge to one starting at its right edge. Example: width 60, label 20
      // gives 5 slots, step 80/4 = 20, x offsets -20, 0, 20, 40, 60.
      int horizontalSlots = (int)Math.max((double)3, region.width / dims.width + 2.0);

      horizontalSlots = Math.min(horizontalSlots, 15);

      double horizontalRange = region.width + dims.width;
      double horizontalStep = horizontalRange / (double)(horizontalSlots - 1);

      // top and bottom rows
      double topY = region.getY() - gap - dims.height;
      double bottomY = region.getY() + region.height + gap;
      double startX = region.getX() - dims.width;

      double x = startX;

      int i;

      for (i = 0; i < verticalSlots; i++) {
         Point2 loc = new Point2(leftX, y);
         Bounds geometry = new Bounds(origin);

         // Bounds are positioned by centre, so the computed top-left corner is shifted by half the
         // label size.
         geometry.setCenter(loc.getX() + dims.getWidth() * 0.5, loc.getY() + dims.getHeight() * 0.5);
         Object realizer = scheme.getLabelKey(geometry, bounds);
         cells.add(new LayoutContext(geometry, realizer, proto, false));
         Point2 loc2 = new Point2(rightX, y);
         Bounds geometry2 = new Bounds(origin);

         geometry2.setCenter(loc2.getX() + dims.getWidth() * 0.5, loc2.getY() + dims.getHeight() * 0.5);
         Object realizer2 = scheme.getLabelKey(geometry2, bounds);
         cells.add(new LayoutContext(geometry2, realizer2, proto, false));
         y += verticalStep;
      }

      for (i = 0; i < horizontalSlots; i++) {
         Point2 loc = new Point2(x, topY);
         Bounds geometry = new Bounds(origin);

         geometry.setCenter(loc.getX() + dims.getWidth() * 0.5, loc.getY() + dims.getHeight() * 0.5);
         Object realizer = scheme.getLabelKey(geometry, bounds);
         cells.add(new LayoutContext(geometry, realizer, proto, false));
         Point2 loc2 = new Point2(x, bottomY);
         Bounds geometry2 = new Bounds(origin);

         geometry2.setCenter(loc2.getX() + dims.getWidth() * 0.5, loc2.getY() + dims.getHeight() * 0.5);
         Object realizer2 = scheme.getLabelKey(geometry2, bounds);
         cells.add(new LayoutContext(geometry2, realizer2, proto, false));
         x += horizontalStep;
      }

      return cells;
   }

   private static DoubleLinkedList buildNodeGridDefault(LabelNode proto, LayouterBase helper, Node anchor) {
      // Keeps a 4-unit gap between the node's label bounds and the ring of boxes.
      return EdgeRouter.buildNodeGrid(proto, helper, 4.0, anchor);
   }

   /**
    * Walks the path routed between the two end boxes one segment at a time. On each segment, boxes
    * are placed on the sides selected by the spec's flags, spread along the segment and pushed off
    * it by a side-dependent offset. Boxes anchored to the source or target are kept only within
    * 100 units of that node's label bounds. Each kept box gets its position from the spec's
    * placer.
    */
   private static DoubleLinkedList buildEdgeSegments(Feature spec, Edge edge, LayouterBase helper, boolean dense) {
      Size slot = spec.getSize();
      double slotWidth = slot.getWidth();
      double slotHeight = slot.getHeight();
      Node src = edge.source();
      Node dst = edge.target();
      LabelShape2 shape = helper.getEdgeShape(edge);
      LabelBox srcBounds = helper.getNodeBox(src);
      LabelBox dstBounds = helper.getNodeBox(dst);
      Path2 path = EdgeLayout.routeEdgeWithMargin(shape, srcBounds, dstBounds, 0.0);
      DoubleLinkedList candidates = new DoubleLinkedList();
      PointIterator it = path.iterator();

      // An empty path yields an empty list.
      if (!it.hasNext()) {
         return candidates;
      } else {
         // Spreads about 30 boxes over the whole path. Example: 4 points make 3 segments, and 30/3
         // = 10 per segment.
         double gridDensity = 30.0 / (double)(path.pointCount() - 1);

         gridDensity = (double)((int)Math.floor(gridDensity));
         double maxEdges;
         int limit;

         // Above 100 edges a pool of 15 is shared instead. Whatever the branch, the per-segment
         // cap never drops below 5.
         if (helper.edgeCount() > 100) {
            maxEdges = 15.0;
            limit = (int)Math.floor(maxEdges / (double)(path.pointCount() - 1));
         } else if (helper.edgeCount() > 500) {
            maxEdges = 10.0;
            limit = (int)Math.floor(maxEdges / (double)(path.pointCount() - 1));
         } else {
            limit = (int)gridDensity;
         }

         limit = Math.max(limit, 5);

         // prev trails curr by one point, so each loop pass handles exactly one segment.
         Point2 prev = it.current();
         it.next();

         while (it.hasNext()) {
            Point2 curr = it.current();
            double dx = curr.getX() - prev.getX();
            double dy = curr.getY() - prev.getY();
            // Dense mode may swap the left/right bits depending on the segment's y direction. The
            // mask then fixes how many box groups this segment gets and on which side.
            byte half = EdgeRouter.computeSideMask(spec, prev, curr, dense);
            byte[] sides = EdgeRouter.sideSegmentsFor(spec, half);
            double[] weights = EdgeRouter.segmentWeights(sides);
            int[] spreadDensity = EdgeRouter.segmentLengths(sides);
            int[] caps = EdgeRouter.segmentIndexes(sides);
            // The low three flag bits name the end the label belongs to: 1 for source, 2 for
            // target. Any other value skips the distance filter.
            byte anchorRole = ((byte)(spec.getFlags() & 7));

            for (int i = 0; i < sides.length; i++) {
               // Fractions along the segment for this group. The count depends on how many
               // weighted label lengths fit along the dominant axis, capped by limit.
               double[] rhos = EdgeRouter.spreadOffsets(dx, dy, slotWidth, slotHeight, weights[i], caps[i], limit);
               Offset cornerOffset = Offset.copyOf(EdgeRouter.computeCornerOffset(dx, dy, slotWidth, slotHeight, sides[i]));

               // The push off the line is rescaled to 1 plus the group's length value, so outer
               // groups of multi-group masks sit farther out than inner ones.
               cornerOffset.setLength(1.0 + (double)spreadDensity[i]);

               for (int subIndex = 0; subIndex < rhos.length; subIndex++) {
                  Point2 base = EdgeRouter.computeCornerPoint(rhos[subIndex], prev, curr, slot, sides[i]);
                  Point2 moved = Offset.apply(base, cornerOffset);
                  // computeCornerPoint works relative to prev, so the point is moved back into
                  // absolute coordinates here.
                  Point2 local = Point2.translate(moved, prev);
                  Rect2 exp = new Rect2(local.getX(), local.getY(),
                        spec.getSize()
                              .getWidth(), spec.getSize()
                  .getHeight());
                  // Labels tied to neither end keep a gap of 0 and always pass the 100-unit test.
                  double gap = (double)0.0F;

                  if (anchorRole == 1) {
                     Rect2 srcRect = helper.getLabelBounds(src);

                     gap = GeometryDistances.rectToRect(srcRect, exp);
                  } else if (anchorRole == 2) {
                     Rect2 dstRect = helper.getLabelBounds(dst);

                     gap = GeometryDistances.rectToRect(dstRect, exp);
                  }

                  if (gap < 100.0) {
                     Bounds geometry = new Bounds(spec.getGeometry());

                     geometry.setCenter(exp.getX() + exp.getWidth() * 0.5, exp.getY() + exp.getHeight() * 0.5);
                     Object realizer = spec.getPlacer().resolvePosition(geometry, shape, srcBounds, dstBounds);
                     candidates.add(new PlacedLabel(geometry, realizer, spec, false));
                  }
               }
            }

            // Advance the cursor and then shift the window, so the segment's end becomes the next
            // start.
            it.next();
            prev = curr;
         }

         return candidates;
      }
   }

   /**
    * Returns a point relative to {@code prev} on the segment to {@code curr}, interpolated by {@code rho}.
    */
   private static Point2 computeCornerPoint(double rho, Point2 prev, Point2 curr, Size slot, byte sideBit) {
      // The span used is the segment minus an inset of 1 plus half the label at each end. It is
      // shifted sideways for sides other than 1 and returned as a top-left corner.
      double ax = prev.getX();
      double ay = prev.getY();
      double bx = curr.getX();
      double by = curr.getY();
      double dx = bx - ax;
      double dy = by - ay;
      double adx = Math.max(1.0E-7, Math.abs(dx));
      double ady = Math.max(1.0E-7, Math.abs(dy));
      double m = dy / dx;
      // A zero-length segment gives 0/0, and the slope is then set to 1.
      if (Double.isNaN(m)) {
         m = 1.0;
      }

      double width = Math.max(0.01, slot.getWidth());
      double height = Math.max(0.01, slot.getHeight());
      double halfW = width * 0.5;
      double halfH = height * 0.5;
      double mx;
      double my;
      double qx;
      double qy;
      // The segment counts as horizontal when it is flatter than the label's own h/w ratio.
      // Example: for a 40 by 10 label, dx 100 and dy 20 count as horizontal, since 20 < 100*0.25 =
      // 25. m and q are then the span's start and end, moved in x by 1 + halfW from each end. For
      // sides 0 and 3 both are shifted vertically by halfH plus the rise over half the label
      // width.
      if (ady < adx * (height / width)) {
         mx = dx > 0.0 ? (1.0 + halfW) : -(1.0 + halfW);
         qx = dx - mx;
         my = m * mx;
         qy = dy - my;
         if (sideBit != 1) {
            double offset = Math.abs(m * halfW) + halfH;
            if (isOppositeSideAligned(sideBit, dx, dy)) {
               my -= offset;
               qy -= offset;
            } else {
               my += offset;
               qy += offset;
            }
         }
      } else {
         // Steep case, the transpose of the branch above: the span is inset in y by 1 + halfH and
         // shifted horizontally by halfW plus the run over half the label height.
         double invM = 1.0 / m;
         my = dy > 0.0 ? (1.0 + halfH) : -(1.0 + halfH);
         qy = dy - my;
         mx = my / m;
         qx = dx - mx;
         if (sideBit != 1) {
            double offset = halfW + Math.abs(invM * halfH);
            if (isSideAligned(sideBit, dx, dy)) {
               mx -= offset;
               qx -= offset;
            } else {
               mx += offset;
               qx += offset;
            }
         }
      }

      double sx = qx - mx;
      double sy = qy - my;
      // if the span is reversed, fall back to its midpoint
      if (dx * sx < 0.0 || sy * dy < 0.0) {
         // This happens when the segment is shorter than the two insets. Every rho then maps to
         // the same midpoint.
         mx = (mx + qx) * 0.5;
         my = (my + qy) * 0.5;
         sx = 0.0;
         sy = 0.0;
      }

      // rho 0 gives the inset start and rho 1 the inset end. Subtracting half the label size turns
      // that centre into a top-left corner.
      return new Point2(mx + sx * rho - halfW, my + sy * rho - halfH);
   }

   /**
    * Returns the extra push that moves a box off the segment. Side 1 gets none. Other sides get a
    * vertical push of halfH + |halfW*m| on horizontal segments, or a horizontal push of halfW +
    * |halfH/m| on steep ones, signed by the side helpers. It uses the same horizontal test as
    * computeCornerPoint.
    */
   private static Offset computeCornerOffset(double dx, double dy, double w, double h, byte sideBit) {
      if (sideBit == 1) {
         return new Offset((double)0.0F, (double)0.0F);
      } else {
         double adx = Math.abs(dx);
         double ady = Math.abs(dy);
         double m = dy / dx;
         if (Double.isNaN(m)) {
            m = 1.0;
         }

         double width = Math.max(0.01, w);
         double height = Math.max(0.01, h);
         double halfW = width * 0.5;
         double halfH = height * 0.5;
         if (ady < adx * (height / width)) {
            double offset = halfH + Math.abs(halfW * m);
            return isOppositeSideAligned(sideBit, dx, dy) ? new Offset((double)0.0F, -offset) : new Offset((double)0.0F, offset);
         } else {
            double offset = halfW + Math.abs(halfH / m);
            return isSideAligned(sideBit, dx, dy) ? new Offset(-offset, (double)0.0F) : new Offset(offset, (double)0.0F);
         }
      }
   }

   /**
    * Converts a candidate built with another model into the given model: the geometry is encoded
    * as that model's key and rebuilt from the key. The result is the position the model itself
    * produces for it.
    */
   private static LayoutContext rerouteSegment(LayoutContext segment, LabelNode reference, LabelModel preferred, LabelBox nodeLabelBounds) {
      Object realizer = preferred.getLabelKey(segment.getGeometry(), nodeLabelBounds);
      Bounds geometry = preferred.createLabelRealizer(segment.getGeometry().toSegment(), nodeLabelBounds, realizer);

      return new LayoutContext(geometry, realizer, reference, false);
   }

   /**
    * Keeps flag bits 8, 16 and 32. In dense mode on a segment whose y does not decrease, 16 and 32
    * are exchanged: 16 alone becomes 32 and 32 alone becomes 16. If both or neither are set the
    * mask is unchanged. Bit 8 is never touched.
    */
   private static byte computeSideMask(Feature spec, Point2 prev, Point2 curr, boolean dense) {
      byte half = ((byte)(spec.getFlags() & 56));

      // swap the 16 and 32 side flags
      if (dense && prev.getY() <= curr.getY()) {
         boolean left = (half & 16) != 0;
         boolean right = (half & 32) != 0;

         if (left) {
            half = ((byte)(half | 32));
         } else if (right) {
            half = ((byte)(half ^ 32));
         }

         if (right) {
            half = ((byte)(half | 16));
         } else if (left) {
            half = ((byte)(half ^ 16));
         }
      }

      return half;
   }

   /**
    * One side code per box group. 8 gives side 1, 16 gives two groups of side 0 and 32 two of side
    * 3. Combinations concatenate these. Any other mask, including 0 and 56, gives all five groups.
    */
   private static byte[] sideSegmentsFor(Feature spec, byte half) {
      return half == 8 ? new byte[]{1} : (half == 32 ? new byte[]{3, 3} : (half == 16 ? new byte[]{0, 0} : (half == 40 ? new byte[]{1, 3, 3} : (half == 48 ? new byte[]{0, 0, 3, 3} : (half == 24 ? new byte[]{1, 0, 0} : new byte[]{0, 0, 1, 3, 3})))));
   }

   /**
    * Returns interpolation fractions for one group. The box count is how many label lengths times
    * delta fit along the dominant axis, clamped to 2..maxSegments. With start 0 the fractions
    * include both ends (3 boxes: 0, 0.5, 1). With start 1 they avoid both ends (3 boxes: step 1/4,
    * giving 0.25, 0.5, 0.75).
    */
   private static double[] spreadOffsets(double dx, double dy, double w, double h, double delta, int start, int maxSegments) {
      double adx = Math.abs(dx);
      double ady = Math.abs(dy);
      double width = Math.max(0.01, w);
      double density;
      if (ady < adx * h / width) {
         density = Math.floor(adx / (width * delta));
      } else {
         density = Math.floor(ady / (h * delta));
      }

      int segments = (int)density;

      segments = Math.max(2, segments);
      segments = Math.min(segments, maxSegments);
      double step = 1.0 / (double)(start * 2 + (segments - 1));
      double[] result = new double[segments];
      int i = 0;
      int j = start;

      while (j < segments + start) {
         result[i] = (double)j * step;
         j++;
         i++;
      }

      // With start 0, the last fraction is pinned to exactly 1.0, the segment end.
      if (start == 0) {
         result[segments - 1] = 1.0;
      }

      return result;
   }

   /**
    * Offset length per group, chosen by group count. Example: five groups give 40, 1, 1, 1, 40,
    * while three give 1, 1, 40. buildEdgeSegments uses 1 plus this value.
    */
   private static int[] segmentLengths(byte[] sides) {
      int[] result = new int[sides.length];

      if (sides.length == 1) {
         result[0] = 1;
      } else if (sides.length == 2) {
         result[0] = 40;
         result[1] = 1;
      } else if (sides.length == 3) {
         result[0] = 1;
         result[1] = 1;
         result[2] = 40;
      } else if (sides.length == 4) {
         result[0] = 40;
         result[1] = 1;
         result[2] = 1;
         result[3] = 40;
      } else if (sides.length == 5) {
         result[0] = 40;
         result[1] = 1;
         result[2] = 1;
         result[3] = 1;
         result[4] = 40;
      }

      return result;
   }

   /**
    * Copies geometry and flags into a fresh feature bound to the given placer and payload, so
    * routing with that placer keeps the original side and anchor bits.
    */
   private static Feature createEdgeSpec(Bounds geometry,
                                         LabelPlacer placer,
                                         Object realizer,
                                         byte flags) {
      MutableFeature eli = new MutableFeature();

      eli.setPlacer(placer);
      eli.setPayload(realizer);
      eli.setFlags(flags);
      eli.setGeometry(geometry);
      return eli;
   }

   /**
    * True for side 0 on a segment with positive dx, or side 3 with negative dx. Callers then apply
    * the negative vertical shift.
    */
   private static boolean isOppositeSideAligned(byte sideBit, double dx, double dy) {
      return dx > 0.0 && sideBit == 0 || dx < 0.0 && sideBit == 3;
   }

   /**
    * True for side 3 with positive dy, or side 0 with negative dy. Callers then apply the negative
    * horizontal shift.
    */
   private static boolean isSideAligned(byte sideBit, double dx, double dy) {
      return dy > 0.0 && sideBit == 3 || dy < 0.0 && sideBit == 0;
   }

   /**
    * Weights scale the label length in spreadOffsets. With five groups the outer two get weight 2,
    * roughly halving their box count. Every other count uses 1.
    */
   private static double[] segmentWeights(byte[] sides) {
      double[] result = new double[sides.length];

      if (sides.length < 5) {
         for (int i = 0; i < sides.length; i++) {
            result[i] = (double)1.0F;
         }
      } else if (sides.length == 5) {
         result[0] = (double)2.0F;
         result[1] = (double)1.0F;
         result[2] = (double)1.0F;
         result[3] = (double)1.0F;
         result[4] = (double)2.0F;
      }

      return result;
   }

   /**
    * Start index per group. With five groups the second and fourth use 1, which keeps their
    * fractions off the segment ends. All other groups use 0.
    */
   private static int[] segmentIndexes(byte[] sides) {
      int[] result = new int[sides.length];

      if (sides.length < 5) {
         for (int i = 0; i < sides.length; i++) {
            result[i] = 0;
         }
      } else if (sides.length == 5) {
         result[0] = 0;
         result[1] = 1;
         result[2] = 0;
         result[3] = 1;
         result[4] = 0;
      }

      return result;
   }

   /**
    * Node counterpart of createEdgeSpec. No flags are copied.
    */
   private static LabelNode createRouteSpec(Bounds geometry, LabelModel model, Object realizer) {
      LabelModelNode dn = new LabelModelNode();

      dn.setModel(model);
      dn.setPayload(realizer);
      dn.setGeometry(geometry);
      return dn;
   }

   /**
    * Converts a candidate into the given placer by encoding its geometry as a position and
    * rebuilding the geometry from that position.
    */
   private static PlacedLabel rerouteEdgeSegment(PlacedLabel segment, Feature spec, LabelPlacer placer, LabelShape2 routed, LabelBox srcBounds, LabelBox dstBounds) {
      Object realizer = placer.resolvePosition(segment.getGeometry(), routed, srcBounds, dstBounds);
      Bounds geometry = placer.computeLabel(segment.getGeometry().toSegment(), routed, srcBounds, dstBounds, realizer);

      return new PlacedLabel(geometry, realizer, spec);
   }

   /**
    * True only if, for every probe, encoding it as a key against the fixed box and rebuilding from
    * that key lands within 1.0 of the probe. The first mismatch returns false.
    */
   private static boolean isRouteValid(LabelModel preferred) {
      for (int i = 0; i < EdgeRouter.presets.length; i++) {
         Object realizer = preferred.getLabelKey(EdgeRouter.presets[i], EdgeRouter.defaultBounds);
         Bounds cand = preferred.createLabelRealizer(EdgeRouter.presets[i].toSegment(), EdgeRouter.defaultBounds, realizer);

         if (!Bounds.isNear(EdgeRouter.presets[i], cand, 1.0)) {
            return false;
         }
      }

      return true;
   }

   /**
    * The same round-trip test, run against the real edge shape and end boxes. A placer that throws
    * UnsupportedOperationException counts as failing.
    */
   private static boolean isEdgeValid(LabelPlacer preferred, LabelShape2 routed, LabelBox srcBounds, LabelBox dstBounds) {
      try {
         for (int i = 0; i < EdgeRouter.presets.length; i++) {
            Object realizer = preferred.resolvePosition(EdgeRouter.presets[i], routed, srcBounds, dstBounds);
            Bounds candidate = preferred.computeLabel(EdgeRouter.presets[i].toSegment(), routed, srcBounds, dstBounds, realizer);

            if (!Bounds.isNear(EdgeRouter.presets[i], candidate, 1.0)) {
               return false;
            }
         }

         return true;
      } catch (UnsupportedOperationException e) {
         return false;
      }
   }

   static {
      // The three probes differ in position, size and their last two arguments, so a model must
      // reproduce more than one kind of geometry to pass.
      presets = new Bounds[]{new Bounds(15.0, 5.0, 30.0, 10.0, 1.0, (double)0.0F), new Bounds(-15.0, -15.0, 100.0, 30.0, 0.5, (double)0.5F), new Bounds(50.0, 90.0, 40.0, 15.0, (double)0.0F, -1.0)};
      defaultBounds = new app.labeling.Rect2((double)0.0F, (double)0.0F, 30.0, 30.0);
   }
}
