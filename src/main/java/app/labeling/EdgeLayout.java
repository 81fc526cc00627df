/*
 * Static helpers for graph layouts accessed through LayouterBase: they compute bounding boxes of
 * nodes, edges and labels, clip edge routes against their end boxes and write them back, build
 * offset copies of an edge route for parallel bundles, reset routes, and pack rectangles into a
 * grid or rows. Routing runs routeAllEdges → routeSingleEdge → edgePath → routeEdge →
 * routeEdgeWithMargin, which uses containsPoint and clipPoint → clipSegmentToRect; the result goes
 * back through the LayouterBase setters. The bounds methods consume the cursors they get, and
 * boundsWithLabels rewinds them. The only shared state is the two constant fields that the reset
 * methods pass to every edge. arrange calls arrangeWithMode, which hands near-uniform inputs to
 * packNodesInGrid.
 */
package app.labeling;

import collect.linked.Cursor2;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.NodeCursor;
import app.geom.Bounds;
import app.geom.Offset;
import app.geom.Orientation;
import app.geom.Path2;
import app.geom.Point2;
import app.geom.MutableRect;
import app.geom.Segment2;
import app.geom.Size;
import app.geom.MutablePoint;

import java.util.ArrayList;
import java.util.List;

public class EdgeLayout {
    /**
     * An empty cursor yields a rectangle with width and height -1, which boundsOfNodesAndEdges
     * treats as "nothing to include". Otherwise the box of every node is included, e.g. boxes
     * (0,0,10,10) and (20,5,10,10) give (0,0,30,15). The cursor is left past its end.
     */
    public static MutableRect boundsOfNodes(final LayouterBase g, final NodeCursor nodes) {
        if (!nodes.valid()) {
            return new MutableRect(0.0, 0.0, -1.0, -1.0);
        }

        // Extremes start at opposite ends of the double range so the first box sets all four.
        double maxX = -Double.MAX_VALUE;
        double minX = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        while (nodes.valid()) {
            final LabelBox nb = g.getNodeBox(nodes.current());

            minX = Math.min(minX, nb.getX());
            minY = Math.min(minY, nb.getY());
            maxX = Math.max(maxX, nb.getX() + nb.getWidth());
            maxY = Math.max(maxY, nb.getY() + nb.getHeight());

            nodes.next();
        }

        return new MutableRect(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Both cursors are exhausted on return, so reuse needs a rewind.
     */
    public static MutableRect boundsOfNodesAndEdges(final LayouterBase g, final NodeCursor nodes, final EdgeCursor edges) {
        final MutableRect nodesBound = boundsOfNodes(g, nodes);
        final MutableRect edgesBound = boundsOfEdges(g, edges);

        // A negative width is the empty marker from the bounds methods; the other side is returned
        // unchanged.
        if (nodesBound.getWidth() < 0) {
            return edgesBound;
        }

        if (edgesBound.getWidth() < 0) {
            return nodesBound;
        }

        // The union grows nodesBound in place, and that same object is returned.
        nodesBound.union(edgesBound);

        return nodesBound;
    }

    /**
     * The flag gates the label pass: node labels are placed by their model against the node box,
     * and edge labels by their placer from the route and both end boxes. Each resulting bounding
     * box is added to the node-and-edge bounds.
     */
    public static MutableRect boundsWithLabels(final LayouterBase g, final NodeCursor nodes, final EdgeCursor edges,
                                         final boolean includePorts) {
        final MutableRect ret = boundsOfNodesAndEdges(g, nodes, edges);

        if (includePorts) {
            // boundsOfNodesAndEdges has already run both cursors to the end, so without these
            // rewinds the label loops would not run.
            nodes.rewind();
            while (nodes.valid()) {
                final LabelNode[] labels = g.getNodeLabels(nodes.current());
                final LabelBox box = g.getNodeBox(nodes.current());

                if ((labels != null) && (labels.length > 0)) {
                    for (int i = 0; i < labels.length; ++i) {
                        final app.geom.Rect2 bounds =
                                labels[i].getModel().createLabelRealizer(labels[i].getSize(), box, labels[i].getParameter())
                                        .getBoundingBox();

                        // Including two opposite corners covers the whole label box.
                        ret.include(bounds.x, bounds.y);
                        ret.include(bounds.x + bounds.width, bounds.y + bounds.height);
                    }
                }
                nodes.next();
            }

            edges.rewind();
            while (edges.valid()) {
                // Edge labels need the route plus the source and target boxes, because the placer
                // positions them relative to the edge geometry.
                final Feature[] labels = g.getEdgeLabels(edges.current());
                final LabelShape2 realizer = g.getEdgeRoute(edges.current());
                final LabelBox sb = g.getNodeBoxOf(edges.current().source());
                final LabelBox tb = g.getNodeBoxOf(edges.current().target());

                if ((labels != null) && (labels.length > 0)) {
                    for (int i = 0; i < labels.length; ++i) {
                        final app.geom.Rect2 bounds =
                                labels[i].getPlacer()
                                        .computeLabel(labels[i].getSize(), realizer, sb, tb, labels[i].getParameter())
                                        .getBoundingBox();

                        ret.include(bounds.x, bounds.y);
                        ret.include(bounds.x + bounds.width, bounds.y + bounds.height);
                    }
                }
                edges.next();
            }

            return ret;
        }

        return ret;
    }

    /**
     * Unlike boundsOfNodes, the extremes start at the first edge's source point rather than at
     * infinities. That point lies inside the result in any case, so the box is unchanged. An empty
     * cursor gives the width -1 empty marker.
     */
    public static MutableRect boundsOfEdges(final LayouterBase g, final EdgeCursor edges) {
        if (!edges.valid()) {
            return new MutableRect(0.0, 0.0, -1.0, -1.0);
        }

        final Point2 firstPoint = g.getSourcePoint(edges.current());
        double maxX = firstPoint.x;
        double maxY = firstPoint.y;
        double minX = maxX;
        double minY = maxY;

        while (edges.valid()) {
            final Edge edge = edges.current();
            final LabelShape2 realizer = g.getEdgeRealizer(edge);
            // Corners are visited from the last to the first; the order does not affect min and
            // max.
            for (int j = realizer.getCount() - 1; j >= 0; --j) {
                final Point2 point = realizer.getCorner(j);
                minX = Math.min(minX, point.x);
                maxX = Math.max(maxX, point.x);
                minY = Math.min(minY, point.y);
                maxY = Math.max(maxY, point.y);
            }

            // end point
            var labelPosition = g.getSourcePoint(edge);
            // The source and target points are included separately because they need not be among
            // the shape's corners.
            minX = Math.min(minX, labelPosition.x);
            maxX = Math.max(maxX, labelPosition.x);
            minY = Math.min(minY, labelPosition.y);
            maxY = Math.max(maxY, labelPosition.y);

            // target point
            labelPosition = g.getTargetPoint(edge);
            minX = Math.min(minX, labelPosition.x);
            maxX = Math.max(maxX, labelPosition.x);
            minY = Math.min(minY, labelPosition.y);
            maxY = Math.max(maxY, labelPosition.y);

            edges.next();
        }

        return new MutableRect(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Zero margin, so the route is clipped exactly at the node boxes.
     */
    public static Path2 routeEdge(final LabelShape2 edgeRealizer, final LabelBox source, final LabelBox target) {
        return routeEdgeWithMargin(edgeRealizer, source, target, 0.0);
    }

    /**
     * Builds a polyline from the shape's end point taken relative to the grown source box centre,
     * then the corners, then the start point taken relative to the grown target box centre. Points
     * inside the source box are cut from the front and points inside the target box from the back,
     * and each cut is replaced by the crossing on that box border. For example, a source box
     * (0,0,10,10) with margin 0 and an end of (0,0) makes the first point (5,5).
     */
    public static Path2 routeEdgeWithMargin(final LabelShape2 shape, final LabelBox source, final LabelBox target,
                                            final double margin) {
        // The margin grows each box on every side: x 10, width 20 and margin 2 become x 8, width
        // 24.
        final Point2 s = new Point2(source.getX() - margin, source.getY() - margin);
        final Size sb = new Size(source.getWidth() + 2 * margin, source.getHeight() + 2 * margin);
        final Point2 t = new Point2(target.getX() - margin, target.getY() - margin);
        final Size tb = new Size(target.getWidth() + 2 * margin, target.getHeight() + 2 * margin);

        // The capacity holds the corners plus the two end points.
        final List<Point2> path = new ArrayList<>(shape.getCount() + 2);

        path.add(new Point2(shape.getEnd().getX() + s.getX() + sb.getWidth() / 2.0,
                shape.getEnd().getY() + s.getY() + sb.getHeight() / 2.0));

        for (int i = 0; i < shape.getCount(); ++i) {
            path.add(shape.getCorner(i));
        }

        path.add(new Point2(shape.getStart().getX() + t.getX() + tb.getWidth() / 2.0,
                shape.getStart().getY() + t.getY() + tb.getHeight() / 2.0));

        final Point2 start = path.get(0);
        final Point2 end = path.get(path.size() - 1);

        final List<Point2> newPath = new ArrayList<>();

        // p skips the leading points inside the source box. If every point is inside, there is
        // nothing outside to route and an empty path is returned.
        int p = 0;
        while (containsPoint(s, sb, path.get(p))) {
            ++p;
            if (p == path.size()) {
                return new Path2();
            }
        }

        // The last inside point and the first outside point are clipped to the source border, so
        // the route starts exactly on the box edge.
        if (p > 0) {
            newPath.add(
                    clipPoint(s, sb, path.get(p - 1), path.get(p)));
        }

        // q walks back over trailing points inside the target box but never below p, so the two
        // trimmed ranges cannot overlap.
        int q = path.size() - 1;
        while (q >= p && (containsPoint(t, tb, path.get(q)))) {
            --q;
        }

        for (int i = p; i <= q; ++i) {
            newPath.add(path.get(i));
        }

        // With no trailing point inside the target box there is nothing to clip at that end.
        if (q == path.size() - 1) {
            return new Path2(newPath);
        }

        // The clip runs from the first trimmed point, which is inside the target box, toward the
        // last kept point. newPath is empty only when nothing was cut at the front and every point
        // lies in the target box; then the untrimmed path is returned.
        if (!newPath.isEmpty()) {
            newPath.add(
                    clipPoint(t, tb, path.get(q + 1), newPath.get(newPath.size() - 1)));
        } else {
            return new Path2(path);
        }

        return new Path2(newPath);
    }

    /**
     * Border points count as inside, so a point exactly on the box edge is trimmed too.
     */
    private static boolean containsPoint(final Point2 s, final Size sb, final Point2 p) {
        return (p.x >= s.x) && (p.y >= s.y) && (p.x <= s.x + sb.getWidth()) &&
                (p.y <= s.y + sb.getHeight());
    }

    /**
     * When a is outside the rectangle it is returned as is. Otherwise the result is where the ray
     * from a toward b leaves the rectangle. A non-null ret is filled and reused; null makes a new
     * point.
     */
    private static MutablePoint clipSegmentToRect(final double rx, final double ry, final double rw, final double rh,
                                                  final double ax, final double ay, final double bx, final double by,
                                                  MutablePoint ret) {
        if (ret == null) {
            ret = new MutablePoint();
        }

        if (!((ax >= rx) && (ay >= ry) && (ax <= rx + rw) && (ay <= ry + rh))) {
            ret.x = ax;
            ret.y = ay;
            return ret;
        }

        var dx = bx - ax;
        var dy = by - ay;

        // Vertical and horizontal directions are handled first to avoid dividing by zero. When a
        // equals b, dx and dy are both 0 and the result is on the ry + rh side.
        if (dx == 0) {
            if (dy < 0) {
                ret.x = ax;
                ret.y = ry;
            } else {
                ret.x = ax;
                ret.y = ry + rh;
            }
            return ret;
        }

        if (dy == 0) {
            if (dx < 0) {
                ret.x = rx;
                ret.y = ay;
            } else {
                ret.x = rx + rw;
                ret.y = ay;
            }
            return ret;
        }

        // dy now holds the slope. Example: rect (0,0,10,10), a (5,5), b (15,10): slope 0.5, and
        // the right-side y is 0.5·(10-5)+5 = 7.5, which lies in [0,10], so the result is (10,7.5).
        dy /= dx;

        if (dx > 0) {
            // yt is the ray's y at the right side. Outside the rectangle's y range, the ray leaves
            // through the y = ry or y = ry + rh side first, and x is solved from the slope.
            final double yt = dy * (rx + rw - ax) + ay;
            if (yt < ry) {
                ret.x = (ry - ay) / dy + ax;
                ret.y = ry;
            } else if (yt <= ry + rh) {
                ret.x = rx + rw;
                ret.y = yt;
            } else {
                ret.x = (ry + rh - ay) / dy + ax;
                ret.y = ry + rh;
            }
            return ret;
        }

        // With dx negative, the same test is done against the left side x = rx.
        final var yt = dy * (rx - ax) + ay;
        if (yt < ry) {
            ret.x = (ry - ay) / dy + ax;
            ret.y = ry;
        } else if (yt <= ry + rh) {
            ret.x = rx;
            ret.y = yt;
        } else {
            ret.x = (ry + rh - ay) / dy + ax;
            ret.y = ry + rh;
        }
        return ret;
    }

    /**
     * null is passed, so each call gets a new point and no scratch object is shared.
     */
    private static Point2 clipPoint(final Point2 s, final Size sb, final Point2 a, final Point2 b) {
        final MutablePoint p = clipSegmentToRect(s.x, s.y, sb.getWidth(), sb.getHeight(), a.x, a.y,
                b.x,
                b.y, null);
        return new Point2(p.x, p.y);
    }

    /**
     * This also resets the port offsets; resetAllEdges with false would keep them.
     */
    public static void clearAllEdgeRoutes(final LayouterBase g) {
        resetAllEdges(g, true);
    }

    public static void clearEdgeRoute(final LayouterBase g, final Edge e) {
        resetEdgeRoute(g, e, true);
    }

    /**
     * Each edge is routed independently from its current shape and end boxes.
     */
    public static void routeAllEdges(final LayouterBase g) {
        for (var edges = g.edges(); edges.valid(); edges.next()) {
            routeSingleEdge(g, edges.current());
        }
    }

    /**
     * The first route point becomes the source point, the last the target point, and the points
     * between become the bends. An empty route, with every point inside the source box, leaves the
     * edge unchanged.
     */
    public static void routeSingleEdge(final LayouterBase g, final Edge e) {
        final List<Point2> path = edgePath(g, e).getPoints();

        if (!path.isEmpty()) {

            g.setSourcePoint(e, path.get(0));
            g.setTargetPoint(e, path.get(path.size() - 1));

            // The last point is removed first, so the index from size() still names the target
            // point.
            path.remove(path.size() - 1);
            path.remove(0);
            g.setBends(e, new Path2(path));
        }
    }

    /**
     * Uses the realizer shape with margin 0 and the boxes of the edge's source and target nodes.
     */
    public static Path2 edgePath(final LayouterBase g, final Edge e) {
        return EdgeLayout.routeEdge(g.getEdgeRealizer(e), g.getNodeBox(e.source()), g.getNodeBox(e.target()));
    }

    /**
     * e1 is the destination: it takes e2's source point, target point and bends.
     */
    public static void copyEdgeEndpoints(final LayouterBase g, final Edge e1, final Edge e2) {
        g.setSourcePoint(e1, g.getSourcePoint(e2));
        g.setTargetPoint(e1, g.getTargetPoint(e2));
        g.setBends(e1, g.getBendsPath(e2).toPath());
    }

    /**
     * Builds a route for offsetEdge that runs parallel to mainEdge at perpendicular distance dist.
     * The sign of dist picks the side. Each inner bend is where neighbouring offset segments
     * intersect. With trimOverlap the ends stay on mainEdge's own end points, and extra bends near
     * each end make the jump to the offset line.
     */
    public static void offsetBends(final LayouterBase g, final Edge mainEdge,
                                   final Edge offsetEdge, final double dist, final boolean trimOverlap,
                                   final double labelInset, final double labelGap) {
        final Point2[] points = new Point2[g.getEdgePath(mainEdge).getCount()];
        Point2 p;

        int pointCount = 0;
        // Consecutive duplicates are dropped, and a point collinear with the previous two replaces
        // the middle one. Interior offset segments are therefore never parallel neighbours.
        for (final Cursor2 c = g.getEdgePath(mainEdge).cursor(); c.valid(); c.next()) {
            p = (Point2) c.current();

            if ((pointCount > 0) && p.equals(points[pointCount - 1])) {
                continue;
            }
            if ((pointCount > 1) && Orientation.isCollinear(points[pointCount - 2], points[pointCount - 1], p)) {
                points[pointCount - 1] = new Point2(p.getX(), p.getY());
            } else {
                points[pointCount++] = new Point2(p.getX(), p.getY());
            }
        }

        // A single distinct point has no direction to offset along, so offsetEdge is left
        // unchanged.
        if (pointCount < 2) {
            return;
        }

        final DoubleLinkedList newPath = new DoubleLinkedList();

        final Offset base = new Offset(points[1], points[0]);
        Offset offset = Offset.perpendicular(base);
        offset.setLength(dist);

        // sp is the first segment's far point on the offset line; s1 below runs from the start to
        // it.
        Point2 sp = Offset.translate(points[1], offset);

        if (trimOverlap) {
            final Offset o = new Offset(base);
            final var bl = o.length();
            // l equals labelGap + labelInset / bl, e.g. gap 0.1, inset 20 and length 100 give 0.3.
            // With only one segment it is capped at 0.5.
            final var l = (labelGap * bl + labelInset) / bl;

            o.setLength(pointCount == 2 && l > 0.5 ? 0.5 : l);
            o.add(offset);

            boolean addRealBend = true;
            // If the second offset segment crosses the first before the extra start bend would be
            // reached, that bend is dropped and the crossing becomes sp.
            if (pointCount > 2) {
                final Point2 p3 = Offset.translate(points[1], offset);
                final Point2 p4 = Offset.translate(points[0], offset);

                final Segment2 s = new Segment2(p3, p4);

                final Offset next = Offset.perpendicular(new Offset(points[2], points[1]));
                next.setLength(dist);

                final Segment2 s2 = new Segment2(Offset.translate(points[2], next), Offset.translate(points[1], next));

                final Point2 intersection = Segment2.intersect(s, s2);
                if (intersection != null) {
                    final Offset toIntersection = new Offset(intersection, points[0]);
                    if (o.length() > toIntersection.length()) {
                        addRealBend = false;
                        sp = intersection;
                    }
                }
            }

            if (addRealBend) {
                newPath.add(Offset.translate(points[0], o));
            }

            // With trimming the route starts at mainEdge's own first point rather than at the
            // offset point.
            p = points[0];
        } else {
            p = Offset.translate(points[0], offset);
        }

        Segment2 s1 = new Segment2(p, sp);

        // Each interior point i turns into the intersection of the offset lines of its two
        // adjacent segments. A null result from intersect adds no bend.
        for (int i = 1; i < pointCount - 1; ++i) {
            offset = Offset.perpendicular(new Offset(points[i + 1], points[i]));
            offset.setLength(dist);
            final Point2 p1 = Offset.translate(points[i], offset);
            final Point2 p2 = Offset.translate(points[i + 1], offset);

            final Segment2 s2 = new Segment2(p1, p2);

            final Point2 intersection = Segment2.intersect(s1, s2);
            if (intersection != null) {
                newPath.add(intersection);
            }

            s1 = s2;
        }

        // The end is built like the start, with aux pointing back from the last point; -l reverses
        // its direction.
        offset = new Offset(points[pointCount - 1], points[pointCount - 2]);

        final Offset o2 = Offset.perpendicular(offset);
        o2.setLength(dist);

        final Point2 end;
        if (trimOverlap) {
            final Offset aux = new Offset(offset);

            final double bl = aux.length();
            var l = (labelGap * bl + labelInset) / bl;

            boolean addRealBend = true;
            // With a single segment and l above 0.5 the extra end bend is skipped, while the start
            // side still adds its bend with length 0.5.
            if (pointCount == 2 && l > 0.5) {
                addRealBend = false;
                l = 0.5;
            }
            aux.setLength(-l);
            aux.add(o2);

            if (pointCount > 2) {
                offset = Offset.perpendicular(new Offset(points[pointCount - 2], points[pointCount - 3]));
                offset.setLength(dist);

                final Segment2 s2 =
                        new Segment2(Offset.translate(points[pointCount - 2], offset),
                                Offset.translate(points[pointCount - 3], offset));

                final Segment2 s3 =
                        new Segment2(Offset.translate(points[pointCount - 1], o2),
                                Offset.translate(points[pointCount - 2], o2));

                final Point2 intersection = Segment2.intersect(s2, s3);
                if (intersection != null) {
                    final Offset toIntersection = new Offset(intersection, points[pointCount - 1]);
                    // When the previous offset segment meets the last one closer than aux reaches,
                    // the extra end bend is dropped.
                    if (aux.length() > toIntersection.length()) {
                        addRealBend = false;
                    }
                }
            }

            if (addRealBend) {
                newPath.add(Offset.translate(points[pointCount - 1], aux));
            }

            end = points[pointCount - 1];
        } else {
            end = Offset.translate(points[pointCount - 1], o2);
        }

        // Same source means the same direction, so the points go in as built. Otherwise offsetEdge
        // runs the other way, so the bends are reversed and the two ends swapped.
        if (mainEdge.source().equals(offsetEdge.source())) {
            g.setBendList(offsetEdge, newPath);
            g.setSourceAndTargetPoints(offsetEdge, p, end);
        } else {
            newPath.reverse();
            g.setBendList(offsetEdge, newPath);
            g.setSourceAndTargetPoints(offsetEdge, end, p);
        }
    }

    /**
     * Offsets alternate sides with growing size: for dist 10 the edges get 10, -10, 20, -20, 30
     * and so on. With centered and an odd count, everything shifts by -5 and mainEdge itself moves
     * to -5. With one edge, that puts the pair at ±5 around the original line.
     */
    public static void offsetEdgeBundle(final LayouterBase g, final Edge mainEdge,
                                        final EdgeList offsetEdges, final double dist, final boolean centered,
                                        final boolean trimOverlap, final double labelInset, final double labelGap) {

        double startDist = 0;
        if (centered && (offsetEdges.size() % 2 == 1)) {
            startDist -= dist * 0.5;
        }

        double d = dist;

        // Each call reads mainEdge's current path, so mainEdge must be moved last, or the others
        // would be offset from the moved route.
        for (var edges = offsetEdges.cursor(); edges.valid(); edges.next()) {
            offsetBends(g, mainEdge, edges.current(), d + startDist, trimOverlap, labelInset, labelGap);
            // d advances one step only after a negative use, so each magnitude is used once on
            // each side.
            if (d < 0) {
                d -= dist;
            }
            d = -d;
        }

        if (centered && (offsetEdges.size() % 2 == 1)) {
            offsetBends(g, mainEdge, mainEdge, -0.5 * dist, trimOverlap, labelInset, labelGap);
        }
    }

    /**
     * With resetHotspots both end offsets are first set to the origin, which puts the ends at the
     * box centers, and then the bends are cleared.
     */
    public static void resetEdgeRoute(final LayouterBase g, final Edge e, final boolean resetHotspots) {
        if (resetHotspots) {
            g.setSourcePortOffset(e, zeroPoint);
            g.setTargetPortOffset(e, zeroPoint);
        }

        g.setBends(e, emptyPath);
    }

    /**
     * Same effect as resetEdgeRoute per edge, with the flag checked once outside the loop.
     */
    public static void resetAllEdges(final LayouterBase g, final boolean resetHotspots) {
        Edge e;
        if (resetHotspots) {
            for (var edges = g.edges(); edges.valid(); edges.next()) {
                e = edges.current();
                g.setSourcePortOffset(e, zeroPoint);
                g.setTargetPortOffset(e, zeroPoint);
                g.setBends(e, emptyPath);
            }
        } else {
            for (var edges = g.edges(); edges.valid(); edges.next()) {
                g.setBends(edges.current(), emptyPath);
            }
        }
    }

    /**
     * Every rectangle gets a cell the size of the widest width and tallest height, and only its
     * position changes. resultDim receives the rows in index 0 and the columns in index 1. Empty
     * input zeroes both along with bounds.
     */
    static void packNodesInGrid(final MutableRect[] rects, final MutableRect bounds, final double aspectRatio,
                                final int[] resultDim) {
        if ((rects == null) || (rects.length < 1)) {
            if (bounds != null) {
                bounds.setBounds(0, 0, 0, 0);
            }
            resultDim[1] = 0;
            resultDim[0] = 0;
            return;
        }

        double w = 0;
        double h = 0;

        for (int i = 0; i < rects.length; ++i) {
            final MutableRect r = rects[i];

            w = Math.max(w, r.getWidth());
            h = Math.max(h, r.getHeight());
        }

        // The grid aims at aspectRatio: aspect is the ideal height and totalArea becomes the ideal
        // width. Example: 10 cells of 20×10 at ratio 1 give an area of 2000, a height of 44.72 and
        // 2.236 columns.
        var totalArea = w * h * rects.length;
        var aspect = Math.sqrt(totalArea / aspectRatio);
        totalArea /= aspect;

        final double gridWidth = totalArea / w;
        // If gridWidth is below 1, the floor is 0 and the row division gives infinity, which the
        // int cast turns into Integer.MAX_VALUE; the comparison below never chooses zero columns.
        int gridCols = (int) Math.floor(gridWidth);
        // Floor and ceiling are both tried: 2 columns × 5 rows = 10 cells against 3 × 4 = 12, so
        // the example takes 2 columns.
        final int gridCols2 = (int) Math.ceil(gridWidth);

        final int gridRows = (int) Math.ceil(rects.length / (double) gridCols);
        int gridRows2 = (int) Math.ceil(rects.length / (double) gridCols2);

        // keep the candidate grid with fewer cells
        if (gridCols > 0 && gridCols * gridRows < gridCols2 * gridRows2) {
            gridRows2 = gridRows;
        } else {
            gridCols = gridCols2;
        }

        double maxX = 0;
        double maxY = 0;

        int col = 0;
        int row = 0;

        // Wide cells fill row by row across gridCols columns; tall or square cells fill column by
        // column down gridRows2 rows.
        if (w > h) {
            for (int j = 0; j < rects.length; ++j) {
                rects[j].setBounds(col * w, row * h, rects[j].getWidth(), rects[j].getHeight());

                maxX = Math.max(maxX, rects[j].getRight());
                maxY = Math.max(maxY, rects[j].getBottom());

                ++col;
                if (col >= gridCols) {
                    col = 0;
                    ++row;
                }
            }
        } else {
            for (int j = 0; j < rects.length; ++j) {
                rects[j].setBounds(col * w, row * h, rects[j].getWidth(), rects[j].getHeight());
                maxX = Math.max(maxX, rects[j].getRight());
                maxY = Math.max(maxY, rects[j].getBottom());

                ++row;
                if (row >= gridRows2) {
                    row = 0;
                    ++col;
                }
            }
        }

        // The bounds reach from the origin to the farthest right and bottom edges, since cells
        // start at 0,0.
        if (bounds != null) {
            bounds.setBounds(0, 0, maxX, maxY);
        }
        resultDim[0] = gridRows2;
        resultDim[1] = gridCols;
    }

    /**
     * These shared constants are handed to every edge that the reset methods touch.
     */
    private static final Path2 emptyPath = new Path2();
    private static final Point2 zeroPoint = Point2.ORIGIN;

    /**
     * Mode 1 matches no case in arrangeWithMode's switch, so rows stay left-aligned.
     */
    public static int arrange(final MutableRect[] rects, final MutableRect bounds, final double aspectRatio) {
        return arrangeWithMode(rects, bounds, aspectRatio, 1);
    }

    /**
     * Sums the widths of a row's rectangles, which is its packed width before justification.
     */
    private static double rowWidthOf(final DoubleLinkedList row) {
        double width = 0;
        for (var cur = row.headNode(); cur != null; cur = cur.next()) {
            final var r = (MutableRect) cur.value();
            width += r.getWidth();
        }

        return width;
    }

    /**
     * Returns the tallest height in the list, which is the height a placed row takes up.
     */
    private static double maxExtent(final DoubleLinkedList sorted) {
        var result = 0.0d;
        for (var cur = sorted.headNode(); cur != null; cur = cur.next()) {
            final var r = (MutableRect) cur.value();
            result = Math.max(r.getHeight(), result);
        }

        return result;
    }

    /**
     * Returns the number of rows. If all widths and all heights are within 5% of their maximum,
     * the grid packer is used instead. Otherwise the rectangles are sorted with PositionComparator
     * and filled greedily into rows. The row-width limit is widened until the layout is no longer
     * taller than the ratio asks, and the attempt whose shape is closest to aspectRatio is kept.
     * mode 2 right-aligns, 3 spreads and 4 centres the rows; any other value leaves them
     * left-aligned.
     */
    public static int arrangeWithMode(final MutableRect[] rects, final MutableRect bounds, final double aspectRatio,
                                      final int mode) {
        if ((rects == null) || (rects.length < 1)) {
            if (bounds != null) {
                bounds.setBounds(0, 0, 0, 0);
            }
            return 0;
        }

        double maxNodeWidth = rects[0].getWidth();
        double minNodeWidth = maxNodeWidth;
        double maxNodeHeight = rects[0].getHeight();
        double minNodeHeight = maxNodeHeight;

        for (int i = 1; i < rects.length; ++i) {
            final var w = rects[i].getWidth();
            maxNodeWidth = Math.max(maxNodeWidth, w);
            minNodeWidth = Math.min(minNodeWidth, w);

            final var h = rects[i].getHeight();
            maxNodeHeight = Math.max(maxNodeHeight, h);
            minNodeHeight = Math.min(minNodeHeight, h);
        }

        // Here the result is the grid's row count, taken from resultDim[0].
        if ((minNodeHeight / maxNodeHeight > 0.95) && (minNodeWidth / maxNodeWidth > 0.95)) {
            final int[] resultDim = new int[2];
            packNodesInGrid(rects, bounds, aspectRatio, resultDim);
            return resultDim[0];
        }

        final DoubleLinkedList sorted = new DoubleLinkedList();

        double totalArea = 0;
        for (int i = 0; i < rects.length; ++i) {
            final MutableRect r = rects[i];
            sorted.add(rects[i]);
            totalArea += r.getWidth() * r.getHeight();
        }

        sorted.sort(new PositionComparator());

        // The first limit is 0.9 times the width of a rectangle of the total area at aspectRatio,
        // e.g. area 400 at ratio 1 gives 18. It is never below the narrowest width.
        double maxRowWidth = totalArea / aspectRatio;
        maxRowWidth = Math.sqrt(maxRowWidth) * aspectRatio * 0.9;
        maxRowWidth = Math.max(minNodeWidth, maxRowWidth);

        DoubleLinkedList actualRows = null;
        DoubleLinkedList rows = new DoubleLinkedList();
        int rowCount = 0;

        // rowCount counts attempts, not rows; each attempt rebuilds all rows from the sorted list.
        double bestRatio = Double.MAX_VALUE;
        boolean done;
        do {
            ++rowCount;
            DoubleLinkedList row = new DoubleLinkedList();
            rows.add(row);

            double actualMaxRowWidth = 0;
            double nextMinRowWidth = Double.MAX_VALUE;
            double w = 0;
            double totalHeight = 0;

            for (var cur = sorted.headNode(); cur != null; cur = cur.next()) {
                final var r = (MutableRect) cur.value();

                // A rectangle that would overflow starts a new row unless the row is empty, so one
                // wider than the limit still gets a row of its own. nextMinRowWidth keeps the
                // smallest width that would have let an overflowing rectangle stay.
                if ((w + r.getWidth() > maxRowWidth) && (row.size() > 0)) {
                    nextMinRowWidth = Math.min(w + r.getWidth(), nextMinRowWidth);
                    actualMaxRowWidth = Math.max(actualMaxRowWidth, w);

                    row = new DoubleLinkedList();
                    row.add(r);
                    rows.add(row);
                    w = r.getWidth();
                } else {
                    row.add(r);
                    w += r.getWidth();
                }

                // totalHeight adds the height of the rectangle that opened each row.
                if (row.size() == 1) {
                    totalHeight += ((MutableRect) row.first()).getHeight();
                }

                actualMaxRowWidth = Math.max(actualMaxRowWidth, w);
            }

            final var numRows = rows.size();

            var arr = actualMaxRowWidth / totalHeight;
            if (arr > 0) {
                // max over min of the two ratios is 1 for an exact match and grows as they differ.
                // When an attempt is kept, rows gets a fresh list so the clear below cannot empty
                // the stored rows.
                arr = Math.max(arr, aspectRatio) / Math.min(arr, aspectRatio);
                if (arr < bestRatio) {
                    actualRows = rows;
                    bestRatio = arr;
                    rows = new DoubleLinkedList();
                }
            }

            // A layout still too tall retries with the limit grown by at least 10%, or up to
            // nextMinRowWidth if that is larger, so at least one row changes. A single row cannot
            // get wider, so the loop stops.
            if ((aspectRatio * totalHeight > actualMaxRowWidth) && (numRows > 1)) {
                done = false;
                rows.clear();
                if (nextMinRowWidth < Double.MAX_VALUE) {
                    maxRowWidth = Math.max(maxRowWidth * 1.1, nextMinRowWidth);
                } else {
                    maxRowWidth *= 1.1;
                }
            } else {
                done = true;
            }

            // give up after 50 attempts
            if (rowCount > 50) {
                done = true;
            }
        } while (!done);

        if (actualRows != null) {
            rows = actualRows;
        }

        Cursor2 c;

        // place the rows and compute the bounding box of the arrangement
        double maxWidth = 0;
        double maxHeight = 0;

        // Rows stack downward, each as tall as its tallest item, and items sit left to right from
        // x 0.
        double currentY = 0;
        for (c = rows.cursor(); c.valid(); c.next()) {
            final var currentRow = (DoubleLinkedList) c.current();

            double currentX = 0;
            for (final Cursor2 rowCursor = currentRow.cursor(); rowCursor.valid(); rowCursor.next()) {
                final var r = (MutableRect) rowCursor.current();
                r.setBounds(currentX, currentY, r.getWidth(), r.getHeight());
                currentX += r.getWidth();
            }

            maxWidth = Math.max(maxWidth, currentX);
            currentY += maxExtent(currentRow);

            maxHeight = Math.max(maxHeight, currentY);
        }

        // Justification uses maxWidth, the widest row. Centring a row of width 60 in 100 shifts
        // each item by 20.
        switch (mode) {
            case 2:
                // right justify rows
                for (c = rows.cursor(); c.valid(); c.next()) {
                    final DoubleLinkedList row = (DoubleLinkedList) c.current();

                    final double spare = maxWidth - rowWidthOf(row);

                    for (var cur = row.headNode(); cur != null; cur = cur.next()) {
                        final var r = (MutableRect) cur.value();
                        r.setBounds(r.getX() + spare, r.getY(), r.getWidth(), r.getHeight());
                    }
                }
                break;

            case 3:
                // spread the spare width evenly between the items of each row
                for (c = rows.cursor(); c.valid(); c.next()) {
                    final DoubleLinkedList row = (DoubleLinkedList) c.current();
                    // Single-item rows are skipped, since the pad divides by the item count minus
                    // one. Three items of total width 60 in 100 get a pad of 20.
                    if (row.size() > 1) {
                        final double spare = maxWidth - rowWidthOf(row);
                        final double pad = spare / (row.size() - 1);

                        double curX = 0;
                        for (var cur = row.headNode(); cur != null; cur = cur.next()) {
                            final var r = (MutableRect) cur.value();
                            r.setBounds(curX, r.getY(), r.getWidth(), r.getHeight());
                            curX += r.getWidth() + pad;
                        }
                    }
                }
                break;

            case 4:
                // center rows
                for (c = rows.cursor(); c.valid(); c.next()) {
                    final DoubleLinkedList row = (DoubleLinkedList) c.current();

                    final double spare = (maxWidth - rowWidthOf(row)) / 2.0;

                    for (var cur = row.headNode(); cur != null; cur = cur.next()) {
                        final var r = (MutableRect) cur.value();
                        r.setBounds(r.getX() + spare, r.getY(), r.getWidth(), r.getHeight());
                    }
                }
                break;
        }

        // The bounds start at the origin because the rows are placed from 0,0.
        if (bounds != null) {
            bounds.setBounds(0, 0, maxWidth, maxHeight);
        }

        return rows.size();
    }

    /**
     * True if any of the six components, including right and bottom, is NaN.
     */
    static boolean hasNaN(final Bounds b) {
        return Double.isNaN(b.getX()) || Double.isNaN(b.getY()) ||
               Double.isNaN(b.getWidth()) || Double.isNaN(b.getHeight()) ||
               Double.isNaN(b.getRight()) || Double.isNaN(b.getBottom());
    }
}
