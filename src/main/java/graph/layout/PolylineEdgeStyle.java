/*
 * Cleans up edge paths after the core layout. For each edge that is not a self-loop, the path is
 * read and tidied into a list of points. It may then be cut to one bend by oneBend and have both
 * ends clipped by clip, and is finally written back with setPath. The three option flags are
 * independent and default to false, so by default only tidying happens.
 */
package graph.layout;

import app.geom.Point2;
import app.geom.Rect2;
import app.labeling.AbstractLayouter;
import app.labeling.LayouterBase;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.Node;
import collect.linked.NodeCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Edge stage of the orthogonal layouter: after the core layouter it tidies the orthogonal edge
 * paths. Repeated points and points where a path goes straight on are dropped; with one bend
 * preferred, a path of three segments whose first and last run the same way becomes a path with
 * one bend where that path crosses no other node (hierarchically, the bend that leaves the source
 * vertically is tried first); with a compact layout the ends of each path are moved from the node
 * centres to the node borders.
 */
public class PolylineEdgeStyle extends AbstractLayouter {

    private boolean compactLayout;
    private boolean hierarchical;
    private boolean preferOneBend;

    @Override
    public void applyLayout(LayouterBase graph) {
        doLayoutCore(graph);
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            // Self-loops keep the path the core gave them.
            if (e.isSelfLoop()) {
                continue;
            }
            List points = tidy(graph.getPathList(e).toArray());
            // The one-bend rule applies to any tidied path of exactly four points, that is, three
            // segments.
            if (preferOneBend && points.size() == 4) {
                oneBend(graph, e, points);
            }
            if (compactLayout) {
                // Each end is moved along its first or last segment, so the segment direction is
                // taken from the tidied list.
                clip(graph, e.source(), points, 0, 1);
                clip(graph, e.target(), points, points.size() - 1, points.size() - 2);
            }
            DoubleLinkedList path = new DoubleLinkedList();
            for (int i = 0; i < points.size(); i++) {
                path.add(points.get(i));
            }
            graph.setPath(e, path);
        }
    }

    @Override
    public boolean canLayout(LayouterBase graph) {
        return canLayoutCore(graph);
    }

    /**
     * Example: (0,0), (0,0), (0,5), (0,10), (5,10) becomes (0,0), (0,10), (5,10). The repeated
     * point is skipped, and (0,5) is dropped because it lies on a straight run.
     */
    private static List tidy(Object[] path) {
        List points = new ArrayList();
        for (int i = 0; i < path.length; i++) {
            Point2 p = (Point2) path[i];
            if (!points.isEmpty() && same((Point2) points.get(points.size() - 1), p)) {
                continue;
            }
            if (points.size() >= 2) {
                Point2 a = (Point2) points.get(points.size() - 2), b = (Point2) points.get(points.size() - 1);
                // The collinear test checks only for equal x or equal y. It therefore covers
                // axis-parallel runs, including a path that turns back on itself along one line.
                if ((a.getX() == b.getX() && b.getX() == p.getX()) || (a.getY() == b.getY() && b.getY() == p.getY())) {
                    points.remove(points.size() - 1);
                }
            }
            points.add(p);
        }
        return points;
    }

    private static boolean same(Point2 a, Point2 b) {
        return a.getX() == b.getX() && a.getY() == b.getY();
    }

    private void oneBend(LayouterBase graph, Edge e, List points) {
        Point2 s = (Point2) points.get(0), t = (Point2) points.get(3);
        Point2 verticalFirst = new Point2(s.getX(), t.getY());
        Point2 horizontalFirst = new Point2(t.getX(), s.getY());
        // The vertical-first corner shares x with s, so its first leg leaves the source
        // vertically.
        Point2[] corners = hierarchical ? new Point2[] { verticalFirst, horizontalFirst }
                : new Point2[] { horizontalFirst, verticalFirst };
        for (int i = 0; i < corners.length; i++) {
            if (free(graph, e, s, corners[i]) && free(graph, e, corners[i], t)) {
                // Removing index 2 before setting index 1 leaves [s, corner, t].
                points.remove(2);
                points.set(1, corners[i]);
                return;
            }
        }
    }

    /** Whether the segment from a to b misses every node but the ends of e. */
    private static boolean free(LayouterBase graph, Edge e, Point2 a, Point2 b) {
        // The segment becomes a rectangle of zero width or zero height around the line from a to
        // b.
        Rect2 segment = new Rect2(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()),
                Math.abs(a.getX() - b.getX()), Math.abs(a.getY() - b.getY()));
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node v = nc.node();
            if (v != e.source() && v != e.target() && Rect2.intersects(segment, graph.getBounds(v))) {
                return false;
            }
        }
        return true;
    }

    /** Moves the end point at index end along its segment to the border of v. */
    private static void clip(LayouterBase graph, Node v, List points, int end, int next) {
        Point2 p = (Point2) points.get(end), q = (Point2) points.get(next);
        // Half of the node's label width and height, used as the distance from the centre to the
        // border.
        double w = graph.getLabelWidth(v) / 2, h = graph.getLabelHeight(v) / 2;
        double x = p.getX(), y = p.getY();
        if (p.getX() == q.getX() && p.getY() != q.getY()) {
            // Example: p = (0,0), q = (0,50) and h = 15 give y = 15. A segment shorter than h
            // moves p onto q. Zero-length or diagonal segments leave p where it is.
            y += q.getY() > p.getY() ? Math.min(h, q.getY() - p.getY()) : -Math.min(h, p.getY() - q.getY());
        } else if (p.getY() == q.getY() && p.getX() != q.getX()) {
            x += q.getX() > p.getX() ? Math.min(w, q.getX() - p.getX()) : -Math.min(w, p.getX() - q.getX());
        }
        points.set(end, new Point2(x, y));
    }

    public void setCompactLayout(boolean compactLayout) {
        this.compactLayout = compactLayout;
    }

    public void setHierarchical(boolean hierarchical) {
        this.hierarchical = hierarchical;
    }

    public void setPreferOneBend(boolean preferOneBend) {
        this.preferOneBend = preferOneBend;
    }
}
