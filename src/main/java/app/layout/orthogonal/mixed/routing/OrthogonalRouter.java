/*
 * Puts the edges a planarizer leaves out back into the embedding held by a GraphLayoutHost. route
 * scans the cost model's labels to choose the directed or the undirected path, planarizes, and
 * makes sure an outer face exists. It then routes each left-out edge, directed ones ahead of
 * undirected ones, and copies the edge's entries in the four edge maps onto every piece and its
 * reverse. In the directed case a listener on the host collects the pieces of each split and
 * resets the outer face. After each insertion the first and second edges stored in the cost model
 * are hooked again at every touched node.
 */
package app.layout.orthogonal.mixed.routing;

import app.layout.planar.BendInfo;
import app.layout.planar.GraphLayoutHost;
import app.layout.planar.GraphListener;
import app.layout.planar.PlanarLayout;
import app.layout.planar.PlanarLayouter;
import app.layout.planar.Planarizer;
import app.layout.planar.PlanarizingLayouter;
import app.layout.planar.Router;
import app.layout.router.EdgeCostModel;
import app.layout.router.HierarchicOrderer;
import app.layout.router.PathRouter;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;

import java.util.HashSet;

/**
 * Planarizes the graph for the orthogonal layout. When the cost model labels edges as directed
 * (label 1 from source to target), the embedding keeps them pointing upward and the cost model
 * learns, per node, the first and second edge of its upward fans; otherwise any planar embedding
 * is taken. Edges left out of the planar subgraph are inserted with a node at each crossing, in
 * a directed embedding by PathRouter along a route that climbs; the pieces keep the marks of the
 * edge they stand for.
 */
public class OrthogonalRouter implements Router {

    /**
     * Labels edges (0 undirected, nonzero directed) and stores the first and second edge per node;
     * with null every route takes the undirected path.
     */
    private EdgeCostModel costModel;
    /**
     * edgeGroups, portSides, segmentMap and newEdgeMap are only read by copyMarks, which passes an
     * edge's entries to its pieces; a null map is skipped.
     */
    private EdgeMap edgeGroups;
    private EdgeMap portSides;
    private EdgeMap segmentMap;
    private EdgeMap newEdgeMap;
    private DataMap nodeMap;
    private boolean incremental;
    private boolean edgeLabelling;
    private int gap;

    @Override
    public void route(GraphLayoutHost host) {
        Graph graph = host.getGraph();
        // One edge with a nonzero label switches the whole graph to the directed path; without a
        // cost model every edge counts as undirected.
        boolean directed = false;
        if (costModel != null) {
            for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
                directed |= costModel.getLabel(ec.edge()) != 0;
            }
        }
        PlanarLayout planarizer;
        HierarchicOrderer orderer = null;
        if (directed) {
            costModel.setContext(host);
            // The orderer is kept apart from planarizer because its source and top node are needed
            // again for every route and for the gap checks.
            orderer = new HierarchicOrderer();
            orderer.setCostModel(costModel);
            planarizer = orderer;
        } else {
            planarizer = new PlanarizingLayouter(new Planarizer());
        }
        planarizer.planarize(host);
        // With no outer face after planarizing, the faces are computed and the head of the host's
        // face list becomes the outer face; if there are no faces it stays null.
        if (host.getOuterFace() == null) {
            host.completeEmbedding();
            if (host.faces().ok()) {
                host.setOuterFace(host.faces().element());
            }
        }
        PlanarLayouter inserter = new PlanarLayouter();
        // A one-element array lets the anonymous listener hand the pieces of the latest split back
        // to the loop; it is reset before each route, so a route that splits nothing yields an
        // empty list.
        final EdgeList[] routed = new EdgeList[1];
        GraphListener outer = null;
        if (directed) {
            final Node source = orderer.getSource();
            // while an edge goes in, the outer face stays the face of the source's gap, so that
            // PathRouter's removeBend of that face finds nothing to drop; the last split heard is
            // the one of the routed edge into its pieces
            outer = new GraphListener() {
                public void edgeSplit(Edge edge, Edge[] pieces) {
                    routed[0] = new EdgeList(pieces);
                }

                public void edgesMerged(Edge[] pieces, Edge edge) {
                }

                public void bendInfoSplit(Edge edge, BendInfo[] before, BendInfo[] after) {
                    // The source's second edge is read afresh on every call, so a second edge
                    // moved by hookGap during an earlier insertion is followed.
                    host.setOuterFace(host.getFace(costModel.getSecondEdge(source)));
                }

                public void bendInfoMerged(Edge edge, BendInfo[] before, BendInfo[] after) {
                }
            };
            // The listener stays on the host only while the edges go in and is removed at the end
            // of route.
            host.addListener(outer);
        }
        // directed edges first: they fix the upward order an undirected edge then follows
        EdgeList removed = new EdgeList();
        // addFirst puts every directed edge ahead of all undirected ones; directed edges thus come
        // out in reverse of the result's order, undirected ones in that order.
        for (EdgeCursor ec = planarizer.getResult().edges(); ec.ok(); ec.next()) {
            if (directed && costModel.getLabel(ec.edge()) != 0) {
                removed.addFirst(ec.edge());
            } else {
                removed.add(ec.edge());
            }
        }
        for (EdgeCursor ec = removed.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            EdgeList pieces;
            if (directed) {
                // PathRouter routes upward only: an undirected edge goes in from its lower end,
                // labelled 1 so that it counts in the levels
                Edge up = e;
                // An undirected edge is turned round when a labelled path already climbs from its
                // target to its source: then the target is the lower end. Example: with labelled
                // edges t→m and m→s, e=(s,t) is routed as its reverse (t,s), which is hidden from
                // the graph.
                if (costModel.getLabel(e) == 0) {
                    if (reachesUp(e.target(), e.source(), new HashSet())) {
                        up = host.getReverseEdge(e);
                        graph.hideEdge(up);
                    }
                    // The label goes on the edge actually routed, so PathRouter and later
                    // reachesUp calls see it as going up.
                    costModel.setLabel(up, 1);
                }
                routed[0] = new EdgeList();
                // The listener fills routed[0] with the pieces this route splits up into.
                new PathRouter(host, costModel, orderer.getSource(), orderer.getTopNode()).computeRoute(up, new EdgeList(), null);
                pieces = routed[0];
                // When the reverse was routed its pieces run from the target of e to its source;
                // prepending each piece's reverse restores the order from source to target.
                // Example: pieces t→x, x→s become s→x, x→t.
                if (up != e) {
                    pieces = new EdgeList();
                    for (EdgeCursor pc = routed[0].edges(); pc.ok(); pc.next()) {
                        pieces.addFirst(host.reverseOf(pc.edge()));
                    }
                }
            } else {
                pieces = inserter.insertEdge(host, e);
            }
            // Each piece and its reverse take over the marks of e and its reverse; in the directed
            // case both ends of every piece, crossings included, get their runs recomputed.
            for (EdgeCursor pc = pieces.edges(); pc.ok(); pc.next()) {
                copyMarks(e, pc.edge());
                copyMarks(host.reverseOf(e), host.reverseOf(pc.edge()));
                if (directed) {
                    hookRuns(pc.edge().source());
                    hookRuns(pc.edge().target());
                }
            }
            if (directed) {
                // Only the end pieces can lie in the gap of the source or the top node: the first
                // piece leaves the source of e and the reverse of the last piece leaves its
                // target.
                hookGap(host, orderer, pieces.firstEdge());
                hookGap(host, orderer, host.reverseOf(pieces.lastEdge()));
                // The embedding changed during this insertion, so the outer face is set back to
                // the face of the source's gap before the next edge.
                host.setOuterFace(host.getFace(costModel.getSecondEdge(orderer.getSource())));
            }
        }
        if (outer != null) {
            host.removeListener(outer);
        }
    }

    /** Whether a path of edges labelled 1 leads from a to b. */
    private boolean reachesUp(Node a, Node b, HashSet seen) {
        // Depth-first over out-edges labelled 1 only; a node already in seen returns false, which
        // suffices because its first visit already searched all its edges.
        if (a == b) {
            return true;
        }
        if (!seen.add(a)) {
            return false;
        }
        for (EdgeCursor ec = a.outEdges(); ec.ok(); ec.next()) {
            if (costModel.getLabel(ec.edge()) == 1 && reachesUp(ec.edge().target(), b, seen)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The gaps of the source and the top node, the angles before the second edge of the source and
     * the first edge of the top node, lie on the outer face. An end piece x put into one of them
     * becomes that edge if the angle before x lies on the face of the other gap.
     */
    private void hookGap(GraphLayoutHost host, HierarchicOrderer orderer, Edge x) {
        Node s = orderer.getSource(), t = orderer.getTopNode();
        // The cyclic successor of x at its source: x went into the angle before that edge.
        Edge next = x.nextOutEdge() != null ? x.nextOutEdge() : x.source().firstOutEdge();
        // Example: x placed just before the source's second edge, on the face of the top node's
        // first edge, becomes the source's second edge, so the gap moves to the angle before x.
        if (x.source() == s && next == costModel.getSecondEdge(s) && host.getFace(x) == host.getFace(costModel.getFirstEdge(t))) {
            costModel.setSecondEdge(s, x);
        }
        if (x.source() == t && next == costModel.getFirstEdge(t) && host.getFace(x) == host.getFace(costModel.getSecondEdge(s))) {
            costModel.setFirstEdge(t, x);
        }
    }

    /**
     * Gives v, an end of an inserted edge or a crossing on it, as first and second edge the edges
     * that start its runs of downward (2) and upward (1) edges clockwise, so that the shapes take
     * each run from its start (a crossing: four sides, opposite edges opposite).
     */
    private void hookRuns(Node v) {
        costModel.setFirstEdge(v, runStart(v, 2, costModel.getFirstEdge(v)));
        costModel.setSecondEdge(v, runStart(v, 1, costModel.getSecondEdge(v)));
    }

    /** The edge labelled label at v that starts a run of such edges clockwise, given if it does. */
    private Edge runStart(Node v, int label, Edge given) {
        Edge start = null;
        for (EdgeCursor ec = v.outEdges(); ec.ok(); ec.next()) {
            // The cyclic predecessor, so the first out-edge is compared with the last one.
            Edge before = ec.edge().prevOutEdge() != null ? ec.edge().prevOutEdge() : v.lastOutEdge();
            // An edge starts a run when it has the label and the edge before it does not; the
            // first start found is taken unless given is also a start. Example: labels 1,1,2,1 in
            // order: the first edge follows the fourth, also 1, so only the fourth starts the run
            // of 1s.
            if (costModel.getLabel(ec.edge()) == label && costModel.getLabel(before) != label && (start == null || ec.edge() == given)) {
                start = ec.edge();
            }
        }
        // With no start, because no edge has the label or all of them do, given stays.
        return start != null ? start : given;
    }

    private void copyMarks(Edge from, Edge to) {
        // Either edge may be null, as reverseOf returns null for an edge without a reverse.
        if (from == null || to == null) {
            return;
        }
        copy(edgeGroups, from, to);
        copy(portSides, from, to);
        copy(segmentMap, from, to);
        copy(newEdgeMap, from, to);
    }

    private static void copy(EdgeMap map, Edge from, Edge to) {
        // Only set entries are copied, so a piece's existing entry is never overwritten with null.
        if (map != null && map.get(from) != null) {
            map.set(to, map.get(from));
        }
    }

    public void setEdgeCostModel(EdgeCostModel costModel) {
        this.costModel = costModel;
    }

    /** Edges routed through a group dummy; their pieces stay marked. */
    public void setEdgeGroups(EdgeMap edgeGroups) {
        this.edgeGroups = edgeGroups;
    }

    /**
     * Whether the edges left out of the planar subgraph go in one at a time, each route seeing
     * the crossings of the ones before; they always do here.
     */
    public void setIncremental(boolean incremental) {
        this.incremental = incremental;
    }

    public void setNodeMap(DataMap nodeMap) {
        this.nodeMap = nodeMap;
    }

    public void setPortSides(EdgeMap portSides) {
        this.portSides = portSides;
    }

    public void setSegmentMap(EdgeMap segmentMap) {
        this.segmentMap = segmentMap;
    }

    public void setEdgeLabelling(boolean edgeLabelling) {
        this.edgeLabelling = edgeLabelling;
    }

    public void setNewEdgeMap(EdgeMap newEdgeMap) {
        this.newEdgeMap = newEdgeMap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }
}
