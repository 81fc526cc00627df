/*
 * Runs one complete orthogonal layout of a LayouterBase through a GraphLayoutHost seen as a
 * LayoutGraph, then returns the graph to its original nodes and edges. The graph changes in a
 * fixed order: loops come out, link edges go in, routing and splitting add helper nodes and edge
 * pieces, and compaction gives every node its centre. PieceTracker listens to the host's splits
 * and records which original each piece stands for. chainPoints uses that record to rebuild each
 * path before the host is released and the helpers are deleted; then links are removed, loops
 * return and labels are placed.
 */
package app.layout.orthogonal.edgelabel;

import app.geom.Point2;
import app.graph.edgelabel.LabelLayoutStep;
import app.labeling.LayouterBase;
import app.layout.orthogonal.compaction.CompactionStep;
import app.layout.orthogonal.compaction.EdgeLabelPlacer;
import app.layout.orthogonal.model.LayoutGraph;
import app.layout.planar.BendInfo;
import app.layout.planar.ElementCursor;
import app.layout.planar.GraphLayoutHost;
import app.layout.planar.GraphListener;
import app.layout.planar.Router;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.Node;
import collect.linked.NodeCursor;
import layout.orthogonal.Spacing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * Runs the orthogonal layout in its steps: the router embeds the graph (crossings become nodes),
 * the label step gives the edges their orthogonal shapes and splits them at their bends, the
 * compaction places every node, and the edges get their paths back through the crossing and bend
 * nodes, which are then removed. Self-loops leave the graph meanwhile and come back as a small
 * square at the node's upper right corner; parts of the graph that are not connected are linked
 * for the time of the layout. Last, the placer puts the edge labels.
 */
public class EdgeLabelLayouter {

    /**
     * Sets the loop square's distance from the node and, through initialize, the spacing of the
     * compaction and the placer.
     */
    private int spacing = 20;
    private Spacing layoutContext;
    private Router router;
    private LabelLayoutStep labelStep;
    private CompactionStep compaction;
    private EdgeLabelPlacer placer;
    private boolean labelsEnabled;
    private boolean compactLabels;

    /** The original edge each piece stands for, forward pieces and reverse pieces apart. */
    private final HashMap forwardOrigin = new HashMap();
    private final HashMap reverseOrigin = new HashMap();

    /**
     * Passes the spacing on to the compaction and the placer; call after they are set.
     */
    public void initialize() {
        if (compaction != null) {
            compaction.setSpacing(spacing);
        }
        if (placer != null) {
            // A spacing of 20 gives the placer 5 with compact labels and 10 otherwise.
            placer.setSpacing(compactLabels ? spacing / 4.0 : spacing / 2.0);
        }
    }

    public void doLayout(LayouterBase graph) {
        // An empty graph is left untouched.
        if (graph.nodeCount() == 0) {
            return;
        }
        List loops = new ArrayList();
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            if (ec.edge().isSelfLoop()) {
                loops.add(ec.edge());
            }
        }
        // Loops are removed before components are linked and before originals is read, so they
        // never reach the router.
        for (int i = 0; i < loops.size(); i++) {
            graph.removeEdge((Edge) loops.get(i));
        }
        // The link edges are in the graph when originals is taken, so they are routed and given
        // paths like any edge, and are deleted only at the end.
        List links = linkComponents(graph);
        Edge[] originals = graph.edgeArray();
        for (int i = 0; i < originals.length; i++) {
            originalEdges.put(originals[i], Boolean.TRUE);
        }
        // The nodes present now are the ones kept; every node added by the router or the label
        // step is missing here and is removed later.
        IdentityHashMap realNodes = new IdentityHashMap();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            realNodes.put(nc.node(), Boolean.TRUE);
        }
        // A graph with no edge left, which after linking means a single node, skips routing and
        // keeps its node centre.
        if (originals.length > 0) {
            final GraphLayoutHost host = new GraphLayoutHost(graph);
            // The tracker is registered before routing so it sees every split the router and the
            // label step make.
            GraphListener tracker = new PieceTracker(host);
            host.addListener(tracker);
            LayoutGraph view = new LayoutGraph(host);
            router.route(host);
            for (int i = 0; i < originals.length; i++) {
                // an edge inserted with crossings is now its chain of pieces
                if (graph.contains(originals[i]) && host.reverseOf(originals[i]) == null) {
                    graph.removeEdge(originals[i]);
                }
            }
            if (host.getOuterFace() == null) {
                host.setOuterFace(largestFace(host));
            }
            // The label step gets the view before it runs; compaction then reads the directions
            // the view holds afterwards.
            labelStep.setLabelHelper(view);
            labelStep.execute();
            compaction.compact(view);
            // Paths are collected while the host is still attached, because chainPoints needs the
            // view's directions, reverses and edge order, and the pieces and nodes it follows are
            // deleted below.
            HashMap paths = new HashMap();
            for (int i = 0; i < originals.length; i++) {
                paths.put(originals[i], chainPoints(view, graph, originals[i]));
            }
            host.removeListener(tracker);
            host.release();
            // Helper nodes are deleted after release, when the tracker no longer records anything.
            Node[] nodes = graph.nodeArray();
            for (int i = 0; i < nodes.length; i++) {
                if (!realNodes.containsKey(nodes[i])) {
                    graph.removeNode(nodes[i]);
                }
            }
            IdentityHashMap kept = new IdentityHashMap();
            for (int i = 0; i < originals.length; i++) {
                kept.put(originals[i], Boolean.TRUE);
            }
            // Every edge that is not an original, such as a piece, is deleted so that only
            // originals remain.
            Edge[] edges = graph.edgeArray();
            for (int i = 0; i < edges.length; i++) {
                if (!kept.containsKey(edges[i])) {
                    graph.removeEdge(edges[i]);
                }
            }
            // Originals that were replaced by their pieces are reinserted before their paths are
            // set.
            for (int i = 0; i < originals.length; i++) {
                Edge e = originals[i];
                if (!graph.contains(e)) {
                    graph.reinsertEdge(e);
                }
                graph.setPath(e, (DoubleLinkedList) paths.get(e));
            }
        }
        // Links are removed only after all paths are set, since they took part in routing and
        // compaction.
        for (int i = 0; i < links.size(); i++) {
            graph.removeEdge((Edge) links.get(i));
        }
        for (int i = 0; i < loops.size(); i++) {
            Edge loop = (Edge) loops.get(i);
            graph.reinsertEdge(loop);
            routeLoop(graph, loop);
        }
        // The maps are instance fields; emptying them keeps edges of this run from being taken for
        // pieces in the next.
        forwardOrigin.clear();
        reverseOrigin.clear();
        originalEdges.clear();
        // Labels are placed last, on the final paths, including the loops.
        if (labelsEnabled && placer != null) {
            placer.place(graph);
        }
    }

    /** Links each connected part to the next by an edge, which the caller removes again. */
    private List linkComponents(LayouterBase graph) {
        // Each node is labelled with the first node of its part by an iterative depth-first search
        // over edges in both directions. Each new part's first node gets an edge from the previous
        // part's first node, so parts starting at A, B and C get A to B and B to C, k parts k - 1
        // links.
        List links = new ArrayList();
        IdentityHashMap part = new IdentityHashMap();
        Node previous = null;
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node start = nc.node();
            if (part.containsKey(start)) {
                continue;
            }
            List stack = new ArrayList();
            stack.add(start);
            part.put(start, start);
            while (!stack.isEmpty()) {
                Node v = (Node) stack.remove(stack.size() - 1);
                for (EdgeCursor ec = v.edges(); ec.ok(); ec.next()) {
                    Node w = ec.edge().opposite(v);
                    if (!part.containsKey(w)) {
                        part.put(w, start);
                        stack.add(w);
                    }
                }
            }
            if (previous != null) {
                links.add(graph.createEdge(previous, start));
            }
            previous = start;
        }
        return links;
    }

    /**
     * Picks the face with the most elements, the first on ties, and gives null when the host has
     * no faces.
     */
    private static BendInfo largestFace(GraphLayoutHost host) {
        BendInfo best = null;
        for (ElementCursor fc = host.faces(); fc.ok(); fc.next()) {
            if (best == null || fc.element().size() > best.size()) {
                best = fc.element();
            }
        }
        return best;
    }

    /**
     * The path of an original edge: the ports at its ends and the centres of the nodes its pieces
     * pass, leaving out points where the path goes straight on.
     */
    private DoubleLinkedList chainPoints(LayoutGraph view, LayouterBase graph, Edge original) {
        DoubleLinkedList points = new DoubleLinkedList();
        Node v = original.source();
        points.add(graph.getCenter(v));
        // The walk is bounded by the node count, so a cycle of pieces cannot loop forever.
        int steps = graph.nodeCount();
        while (v != original.target() && steps-- > 0) {
            Node next = null;
            Edge piece = null;
            // Only pieces in forwardOrigin run in the original's direction, so following out edges
            // walks from source to target; the original itself matches if it was never split.
            for (EdgeCursor ec = v.outEdges(); next == null && ec.ok(); ec.next()) {
                Edge x = ec.edge();
                if (x == original || forwardOrigin.get(x) == original) {
                    next = x.target();
                    piece = x;
                }
            }
            if (next == null) {
                break;
            }
            // The first point, the source centre, is replaced by the port point once the first
            // piece is known.
            if (v == original.source()) {
                points.set(0, portPoint(view, graph, piece));
            }
            Point2 p = next == original.target() ? portPoint(view, graph, view.getReverse(piece)) : graph.getCenter(next);
            // A point between two others on one vertical or horizontal line is dropped: (0, 0),
            // (0, 50), (0, 90) keeps only (0, 0) and (0, 90).
            if (points.size() >= 2) {
                Point2 a = (Point2) points.get(points.size() - 2);
                Point2 b = (Point2) points.last();
                if ((a.getX() == b.getX() && b.getX() == p.getX()) || (a.getY() == b.getY() && b.getY() == p.getY())) {
                    points.removeLast();
                }
            }
            points.add(p);
            v = next;
        }
        // If the target was not reached, the path falls back to a straight line between the two
        // centres.
        if (v != original.target()) {
            points.clear();
            points.add(graph.getCenter(original.source()));
            points.add(graph.getCenter(original.target()));
        }
        return points;
    }

    /** The point where e leaves its source, a node of the drawing, on the line of e. */
    private static Point2 portPoint(LayoutGraph view, LayouterBase graph, Edge e) {
        // For a vertical edge the port offset runs in x and uses the half width; for a horizontal
        // one it runs in y and uses the half height, as in compact.
        Point2 c = graph.getCenter(e.source());
        boolean vertical = view.getDirection(e).isVertical();
        double half = (vertical ? graph.getLabelWidth(e.source()) : graph.getLabelHeight(e.source())) / 2;
        double p = CompactionStep.port(view, e, half);
        return vertical ? new Point2(c.getX() + p, c.getY()) : new Point2(c.getX(), c.getY() + p);
    }

    /** A square loop over the upper right corner of the node. */
    private void routeLoop(LayouterBase graph, Edge loop) {
        // Example: centre (0, 0), half width 20, half height 10 and spacing 20 give (10, 0), (10,
        // -30), (40, -30), (40, -5), (0, -5). The square clears the top and the right side by the
        // spacing and starts and ends inside the node.
        Node v = loop.source();
        Point2 c = graph.getCenter(v);
        double w = graph.getLabelWidth(v) / 2, h = graph.getLabelHeight(v) / 2;
        double d = spacing;
        DoubleLinkedList points = new DoubleLinkedList();
        points.add(new Point2(c.getX() + w / 2, c.getY()));
        points.add(new Point2(c.getX() + w / 2, c.getY() - h - d));
        points.add(new Point2(c.getX() + w + d, c.getY() - h - d));
        points.add(new Point2(c.getX() + w + d, c.getY() - h / 2));
        points.add(new Point2(c.getX(), c.getY() - h / 2));
        graph.setPath(loop, points);
    }

    /** Follows edge splits so that every piece knows the original edge it stands for. */
    private class PieceTracker implements GraphListener {
        private final GraphLayoutHost host;

        PieceTracker(GraphLayoutHost host) {
            this.host = host;
        }

        /**
         * A piece that is split again keeps its origin. Otherwise the edge is an original, the
         * reverse of one or neither, and neither is ignored.
         */
        @Override
        public void edgeSplit(Edge edge, Edge[] pieces) {
            Object forward = forwardOrigin.get(edge);
            Object backward = reverseOrigin.get(edge);
            if (forward == null && backward == null) {
                Edge r = host.reverseOf(edge);
                if (originalEdges.containsKey(edge)) {
                    forward = edge;
                } else if (r != null && originalEdges.containsKey(r)) {
                    backward = r;
                } else {
                    return;
                }
            }
            for (int i = 0; i < pieces.length; i++) {
                Edge back = host.reverseOf(pieces[i]);
                // Pieces go into the map matching the split edge's direction and their reverses
                // into the other, so forwardOrigin always holds pieces running the same way as the
                // original.
                HashMap same = forward != null ? forwardOrigin : reverseOrigin;
                HashMap other = forward != null ? reverseOrigin : forwardOrigin;
                Object origin = forward != null ? forward : backward;
                same.put(pieces[i], origin);
                if (back != null) {
                    other.put(back, origin);
                }
            }
        }

        @Override
        public void edgesMerged(Edge[] pieces, Edge edge) {
        }

        @Override
        public void bendInfoSplit(Edge edge, BendInfo[] before, BendInfo[] after) {
        }

        @Override
        public void bendInfoMerged(Edge edge, BendInfo[] before, BendInfo[] after) {
        }
    }

    /**
     * Originals by identity, filled at the start of each layout and read by the tracker to
     * recognise the first split of an original.
     */
    private final IdentityHashMap originalEdges = new IdentityHashMap();

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /** The default edge spacing of the layouter. */
    public void setLayoutContext(Spacing layoutContext) {
        this.layoutContext = layoutContext;
    }

    public void setRouter(Router router) {
        this.router = router;
    }

    public void setLabelStep(LabelLayoutStep labelStep) {
        this.labelStep = labelStep;
    }

    public void setCompaction(CompactionStep compaction) {
        this.compaction = compaction;
    }

    public void setPlacer(EdgeLabelPlacer placer) {
        this.placer = placer;
    }

    public void setLabelsEnabled(boolean labelsEnabled) {
        this.labelsEnabled = labelsEnabled;
    }

    public void setCompactLabels(boolean compactLabels) {
        this.compactLabels = compactLabels;
    }
}
