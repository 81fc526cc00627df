/*
 * Abstract graph that keeps a LabelBox per node and a LabelShape2 per edge, and converts between
 * absolute coordinates and the form they are stored in. Subclasses supply the abstract lookups,
 * chiefly getLabelBox and getEdgeRealizer, and the geometry methods read and write through those
 * two. Edge end points are stored as offsets from the center of the end node's box, so moving a
 * box carries the edge ends along, while bends are stored as absolute corners. Each public final
 * method delegates in one line to another method here.
 */
package app.labeling;

import app.geom.Path2;
import app.geom.Point2;
import app.geom.PointIterator;
import app.geom.Rect2;
import app.geom.Size;
import collect.linked.Cursor2;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.Graph;
import collect.linked.ListNode;
import collect.linked.Node;
import collect.linked.NodeCursor;
import app.geom.MutableRect;

import java.util.ArrayList;

public abstract class LayouterBase extends Graph implements ShapeProvider {

    public abstract Edge getOwnerEdge(Feature feature);

    public abstract Node getOwnerNode(LabelNode label);

    /**
     * Aliases from here down to numberOfEdges; the Object-typed variants cast to Node or Edge and
     * throw ClassCastException for any other argument.
     */
    public final Node labelItemOf(LabelNode label) { return getOwnerNode(label); }

    public final LabelShape2 labelItemOf(Edge e) { return getEdgeRealizer(e); }

    public final LabelBox getNodeBox(Object v) { return getLabelBox((Node) v); }

    public final LabelBox getNodeBoxOf(Node v) { return getLabelBox(v); }

    public final LabelBox getNodeLayout(Object v) { return getLabelBox((Node) v); }

    public final LabelBox getNodeRealizer(Object v) { return getLabelBox((Node) v); }

    public final LabelBox getLayout(Node v) { return getLabelBox(v); }

    /** The edge's shape: callers pass edges only. */
    public final LabelShape2 getLayout(Object e) { return getEdgeRealizer((Edge) e); }

    public final LabelShape2 getEdgeLayout(Object e) { return getEdgeRealizer((Edge) e); }

    public final LabelShape2 getEdgeSegment(Object e) { return getEdgeRealizer((Edge) e); }

    public final LabelShape2 getPathShape(Object e) { return getEdgeRealizer((Edge) e); }

    public final LabelShape2 getEdgeShape(Edge e) { return getEdgeRealizer(e); }

    public final LabelShape2 getEdgeRoute(Edge e) { return getEdgeRealizer(e); }

    public final LabelNode[] getNodeLabels(Node v) { return getLabelNodes(v); }

    public final LabelNode[] getLabels(Object v) { return getLabelNodes((Node) v); }

    public final Feature[] getEdgeLabels(Edge e) { return getRealizers(e); }

    public final Feature[] getEdgeFeatures(Edge e) { return getRealizers(e); }

    public final Point2 getSourcePointAbs(Edge e) { return getSourcePoint(e); }

    public final Point2 getTargetPointAbs(Edge e) { return getTargetPoint(e); }

    public final Point2 getTargetPortOffset(Edge e) { return getTargetOffset(e); }

    public final Point2 getCenter(Node v) { return getLabelCenter(v); }

    public final void setCenter(Node v, Point2 c) { setLabelCenter(v, c); }

    public final void setCenter(Node v, double x, double y) { setLabelCenter(v, x, y); }

    public final Size getSize(Node v) { return getLabelSize(v); }

    public final void setSize(Node v, double width, double height) { setLabelSize(v, width, height); }

    public final void setLocation(Node v, double x, double y) { setLabelLocation(v, x, y); }

    public final Rect2 getBounds(Node v) { return getLabelBounds(v); }

    public final Rect2 getBoundingBox(Node v) { return getLabelBounds(v); }

    public final DoubleLinkedList getPoints(Edge e) { return getBends(e); }

    public final void setPoints(Edge e, DoubleLinkedList points) { setBends(e, points); }

    public final Path2 getPath(Edge e) { return getEdgePath(e); }

    public final DoubleLinkedList getPathList(Edge e) { return getEdgePathPoints(e); }

    public final void setPath(Edge e, DoubleLinkedList points) { setEdgePath(e, points); }

    public final void setBendList(Edge e, DoubleLinkedList points) { setBends(e, points); }

    /**
     * Calls reset on the edge shape, the same step the bend setters below use to drop old bends.
     */
    public final void clearBends(Edge e) { getEdgeRealizer(e).reset(); }

    /**
     * Routed here means the graph contains the edge, as Graph.contains reports it.
     */
    public final boolean isRouted(Edge e) { return contains(e); }

    /** Puts a hidden edge back into the graph. */
    public final void route(Edge e) { unhideEdge(e); }

    /** Takes the edge out of the graph until route puts it back. */
    public final void unroute(Edge e) { hideEdge(e); }

    public final int numberOfNodes() { return nodeCount(); }

    public final int numberOfEdges() { return edgeCount(); }

    /**
     * Takes the first element as the absolute source point, the last element as the absolute
     * target point and each element between them as a bend. Old bends are cleared first, so the
     * new bends are not added after stale ones. The walk compares elements with the last one by
     * identity, so it stops at the first reference to that same point object. Example: [s, b1, b2,
     * t] gives source s, bends b1 and b2, and target t. The list returned by getEdgePathPoints
     * reads back the same way.
     */
    public void setEdgePath(Edge e, DoubleLinkedList pathPoints) {
        LabelShape2 eds = getEdgeRealizer(e);

        // Remove old bend points
        eds.reset();

        // Determine new bend points
        Cursor2 cursor = pathPoints.cursor();
        setSourcePoint(e, (Point2)cursor.current());

        Point2 last = (Point2)pathPoints.last();

        while (true) {
            cursor.next();
            if (cursor.current() == last) {
                break;
            }

            Point2 p = (Point2)cursor.current();
            eds.setOrigin(p.getX(), p.getY());
        }

        setTargetPoint(e, last);
    }

    /**
     * Path2 form of the method above: the iterator's first point becomes the source, points up to
     * p.getEnd() become bends, and the end becomes the target; the stop test also compares by
     * identity.
     */
    public void setEdgePath(Edge e, Path2 p) {
        LabelShape2 bp = getEdgeRealizer(e);

        // Remove old bend points...
        bp.reset();

        PointIterator pi = p.points();
        setSourcePoint(e, pi.point());

        Point2 lastPoint = p.getEnd();
        while (true) {
            pi.next();
            if (pi.current() == lastPoint) {
                break;
            }

            Point2 current = pi.point();
            bp.setOrigin(current.getX(), current.getY());
        }

        setTargetPoint(e, lastPoint);
    }

    /**
     * Turns a center into a top-left corner using the box's size at call time. Example: a box 10
     * wide and 4 high centered at (20, 30) is placed at (15, 28).
     */
    public void setLabelCenter(Node v, double x, double y) {
        LabelBox labelBox = getLabelBox(v);
        labelBox.setLocation(x - labelBox.getWidth() / 2.0, y - labelBox.getHeight() / 2.0);
    }

    public void setLabelSize(Node labelCont, Size ls) {
        setLabelSize(labelCont, ls.getWidth(), ls.getHeight());
    }

    public void setLabelCenter(Node labelCont, Point2 c) {
        this.setLabelCenter(labelCont, c.getX(), c.getY());
    }

    /**
     * ShapeProvider hook; the argument must be an Edge, and the edge's features are returned.
     */
    @Override
    public Feature[] getSlots(Object model) {
        return getRealizers((Edge)model);
    }

    /**
     * Replaces only the bends: old ones are cleared and every list element, first and last
     * included, becomes a bend. End points are not set here, unlike setEdgePath.
     */
    public void setBends(Edge e, DoubleLinkedList points) {
        LabelShape2 eds = getEdgeRealizer(e);

        // Remove old bend points...
        eds.reset();

        // Determine new bend points....
        for(ListNode lp = points.headNode(); lp != null; lp = lp.next()) {
            Point2 p = (Point2)lp.getValue();
            eds.setOrigin(p.getX(), p.getY());
        }
    }

    /**
     * Passes p to setAnchor as is; setSourcePoint writes to the same place after subtracting the
     * source box center.
     */
    public void setSourcePortOffset(Edge e, Point2 p) {
        LabelShape2 p2 = getEdgeRealizer(e);
        p2.setAnchor(p);
    }

    /**
     * Every point the iterator yields becomes a bend, including the path's first and last points.
     */
    public void setBends(Edge e, Path2 p) {
        LabelShape2 mr = getEdgeRealizer(e);

        // Remove old bend points
        mr.reset();

        // Determine new bend points
        PointIterator pi = p.points();
        while (pi.ok()) {
            Point2 lp = pi.point();
            mr.setOrigin(lp.getX(), lp.getY());
            pi.next();
        }
    }

    public void setLabelLocation(Node v, double x, double y) {
        getLabelBox(v).setLocation(x, y);
    }

    public void setLabelLocation(Node labelCont, Point2 c) {
        this.setLabelLocation(labelCont, c.getX(), c.getY());
    }

    /**
     * ShapeProvider hook; the argument must be a Node.
     */
    @Override
    public LabelNode[] getGaps(Object node) {
        return getLabelNodes((Node)node);
    }

    /**
     * ShapeProvider hook that returns the node's live box; the argument must be a Node.
     */
    @Override
    public LabelBox getAnchor(Object node) {
        return getLabelBox((Node)node);
    }

    /**
     * Stores the target as an offset from the target box's current center. Example: center (50,
     * 40) and p (55, 40) store (5, 0). The box must already be in its final place, because its
     * center at call time fixes the offset.
     */
    public void setTargetPoint(Edge e, Point2 p) {
        Point2 point = new Point2(p.getX() - getLabelCenterX(e.target()), p.getY() - getLabelCenterY(e.target()));
        getEdgeRealizer(e).setLocation(point);
    }

    public void setLabelSize(Node v, double width, double height) {
        getLabelBox(v).setSize(width, height);
    }

    /**
     * Same as setTargetPoint for the source end, but written through setAnchor. Example: source
     * center (0, 0) and p (-3, 4) store (-3, 4).
     */
    public void setSourcePoint(Edge e, Point2 p) {
        Point2 point = new Point2(p.getX() - getLabelCenterX(e.source()), p.getY() - getLabelCenterY(e.source()));
        getEdgeRealizer(e).setAnchor(point);
    }

    /**
     * The order of the two calls does not matter: each end is computed only from its own node's
     * box.
     */
    public void setSourceAndTargetPoints(Edge e, Point2 src, Point2 trg) {
        this.setSourcePoint(e, src);
        this.setTargetPoint(e, trg);
    }

    /**
     * Passes p to setLocation unchanged, without the center subtraction that setTargetPoint
     * applies.
     */
    public void setTargetPortOffset(Edge e, Point2 p) {
        getEdgeRealizer(e).setLocation(p);
    }

    /**
     * The argument must be an Edge; it is cast before the lookup.
     */
    @Override
    public LabelShape2 getShape(Object node) {
        return getEdgeRealizer((Edge)node);
    }

    /**
     * Features of an edge; getSlots and the getEdgeLabels and getEdgeFeatures aliases call this.
     */
    public abstract Feature[] getRealizers(Edge e);

    public Point2 getLabelCenter(Node v) {
        return new Point2(getLabelCenterX(v), getLabelCenterY(v));
    }

    /**
     * Core lookup for an edge's shape: end offsets, bends and the reset used by the setters all go
     * through the returned object, so it must be the live shape.
     */
    public abstract LabelShape2 getEdgeRealizer(Edge ep);

    /**
     * Center x is the left side plus half the width. Example: x 10 and width 6 give 13.
     */
    public double getLabelCenterX(Node v) {
        LabelBox r = getLabelBox(v);
        return r.getX() + r.getWidth() / 2.0;
    }

    /**
     * Absolute polyline: the source point, then the bends in stored order, then the target point;
     * an edge with no bends yields two points.
     */
    public Path2 getEdgePath(Edge e) {
        ArrayList points = new ArrayList();

        points.add(getSourcePoint(e));

        Cursor2 i = getBendsPath(e).points();
        while (i.ok()) {
            points.add(i.current());
            i.next();
        }

        points.add(getTargetPoint(e));

        return new Path2(points);
    }

    public double getLabelCenterY(Node v) {
        LabelBox r = getLabelBox(v);
        return r.getY() + r.getHeight() / 2.0;
    }

    /**
     * Same sequence as getEdgePath, collected into a DoubleLinkedList.
     */
    public DoubleLinkedList getEdgePathPoints(Edge e) {
        DoubleLinkedList lPoints = new DoubleLinkedList();

        lPoints.add(getSourcePoint(e));
        Cursor2 i = getBendsPath(e).points();
        while (i.ok()) {
            lPoints.add(i.current());
            i.next();
        }
        lPoints.add(getTargetPoint(e));

        return lPoints;
    }

    public double getLabelHeight(Node v) {
        return getLabelBox(v).getHeight();
    }

    /**
     * Bends only, taken from the shape by index from 0 to getCount() - 1; end points are not
     * included.
     */
    public DoubleLinkedList getBends(Edge e) {
        LabelShape2 eds = getEdgeRealizer(e);
        DoubleLinkedList points = new DoubleLinkedList();

        for(int i = 0; i < eds.getCount(); i++) {
            points.add(eds.getCorner(i));
        }

        return points;
    }

    /**
     * Same bends as getBends, as a Path2; getBoundingBox reads bends through this, so edge end
     * points are not scanned on their own.
     */
    public Path2 getBendsPath(Edge e) {
        LabelShape2 p = getEdgeRealizer(e);

        ArrayList points = new ArrayList(p.getCount());
        for (int i = 0; i < p.getCount(); i++) {
            points.add(p.getCorner(i));
        }

        return new Path2(points);
    }

    /**
     * Label nodes of a node; getGaps and the getNodeLabels and getLabels aliases call this.
     */
    public abstract LabelNode[] getLabelNodes(Node v);

    /**
     * Turns the stored offset back into an absolute point by adding it to the source box center;
     * when no offset is stored (null), the center itself is the source point. Example: center (20,
     * 10) and offset (-5, 0) give (15, 10).
     */
    public Point2 getSourcePoint(Edge e) {
        Point2 point = getEdgeRealizer(e).getEnd();
        if (point == null) {
            return getLabelCenter(e.source());
        }
        return new Point2(getLabelCenterX(e.source()) + point.getX(), getLabelCenterY(e.source()) + point.getY());
    }

    /**
     * Core lookup that every node geometry method reads and writes through; setters change the
     * returned box in place, so it must be the live box for that node.
     */
    public abstract LabelBox getLabelBox(Node v);

    /**
     * Raw stored offset, which may be null, without the node center added.
     */
    public Point2 getSourcePortOffset(Edge e) {
        return getEdgeRealizer(e).getEnd();
    }

    public Point2 getLabelCorner(Node v) {
        LabelBox r = getLabelBox(v);
        return new Point2(r.getX(), r.getY());
    }

    /**
     * Counterpart of getSourcePoint for the target end, reading getStart and falling back to the
     * target box center.
     */
    public Point2 getTargetPoint(Edge e) {
        Point2 point = getEdgeRealizer(e).getStart();
        if (point == null) {
            return getLabelCenter(e.target());
        }
        return new Point2(getLabelCenterX(e.target()) + point.getX(), getLabelCenterY(e.target()) + point.getY());
    }

    /**
     * Absolute rectangle built from the box's top-left corner and its size.
     */
    public Rect2 getLabelBounds(Node v) {
        return new Rect2(getLabelCorner(v), getLabelSize(v));
    }

    public Point2 getTargetOffset(Edge e) {
        return getEdgeRealizer(e).getStart();
    }

    public Size getLabelSize(Node v) {
        return new Size(getLabelWidth(v), getLabelHeight(v));
    }

    public double getLabelWidth(Node v) {
        return getLabelBox(v).getWidth();
    }

    public double getLabelX(Node v) {
        return getLabelBox(v).getX();
    }

    public double getLabelY(Node v) {
        return getLabelBox(v).getY();
    }

    /**
     * Integer rectangle around every node box and every edge bend. Extremes are gathered in
     * doubles, then floored and ceiled outward before the int casts. Example: a single box at
     * (1.5, 2.2) sized 3 by 4 gives the arguments (1, 2, 4, 5), since 4.5 ceils to 5 and 6.2 ceils
     * to 7.
     */
    public MutableRect getBoundingBox() {
        NodeCursor nc = nodes();
        // Extremes start at the opposite ends of the double range, so the first point scanned sets
        // all four.
        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        while (nc.ok()) {
            Point2 pos = getLabelCorner(nc.node());
            Size size = getLabelSize(nc.node());
            minX = Math.min(pos.getX(), minX);
            minY = Math.min(pos.getY(), minY);
            maxX = Math.max(pos.getX() + size.getWidth(),
                                    maxX);
            maxY = Math.max(pos.getY() + size.getHeight(), maxY);
            nc.next();
        }
        EdgeCursor ec = edges();
        while (ec.ok()) {
            Cursor2 dplp = getBendsPath(ec.edge()).cursor();
            while(dplp.ok()) {
                Point2 point = (Point2)dplp.current();
                minX = Math.min(point.getX(), minX);
                maxX = Math.max(point.getX(), maxX);
                minY = Math.min(point.getY(), minY);
                maxY = Math.max(point.getY(), maxY);
                dplp.next();
            }
            ec.next();
        }
        // Values still at their start mean nothing was scanned (no nodes and no bends), so the
        // fixed rectangle (0, 0, -1, -1) is returned.
        if (minX == Double.MAX_VALUE && minY == Double.MAX_VALUE) {
            return new MutableRect(0, 0, -1, -1);
        } else {
            minX = Math.floor(minX);
            minY = Math.floor(minY);
            maxX = Math.ceil(maxX);
            maxY = Math.ceil(maxY);
            return new MutableRect((int)minX, (int)minY,
                                      (int)(maxX - minX), (int)(maxY - minY));
        }
    }
}
