/*
 * Keeps the per-edge data of an orthogonal drawing beside a GraphLayoutHost: shapes, angles and
 * label counts in maps keyed by edge, plus the sets of real and bend nodes. Shapes are set
 * directly or built by applyShapes, whose breadth-first walk over rotations and angles derives
 * each edge's first direction from one known edge. commit then cuts every edge at its turns so
 * each edge is a single segment, moves the angles onto the pieces and recomputes the faces. Edges
 * replaced by splits leave the graph, so shapes and angles must be read from the new pieces
 * afterwards.
 */
package app.layout.orthogonal.model;

import app.graph.edgelabel.LayoutDefaults;
import app.layout.planar.BendInfo;
import app.layout.planar.ElementCursor;
import app.layout.planar.GraphLayoutHost;
import app.layout.planar.NodeAttributes;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;

/**
 * The orthogonal representation of a planar embedding. Every edge of the embedding has a shape:
 * the directions of its segments from its source to its target, one character each ('^' up,
 * '&gt;' right, '_' down, '&lt;' left, '+' for a part left open), so an edge going up, then left,
 * then up again has the shape "^&lt;^". The reverse edge has the reverse shape.
 * <p>
 * The rotation of a node is the order of its outgoing edges, taken clockwise. The angle of an
 * edge ({@link #getLength}) is the number of right angles at its source between the edge before it
 * in the rotation and the edge itself, inside the face the edge bounds; 0 lets two edges leave a
 * node side by side. Nodes of the graph when the representation is made are its real nodes; nodes
 * added later are dummies (crossings) or, once {@link #commit} splits the edges at their bends,
 * bend nodes.
 */
public class LayoutGraph {

    private final GraphLayoutHost host;
    private final Graph graph;

    /**
     * Filled only by the constructor; nodes created later are never added, which is what makes
     * them dummies or bend nodes.
     */
    private final IdentityHashMap realNodes = new IdentityHashMap();
    private final IdentityHashMap bendNodes = new IdentityHashMap();
    /**
     * shapes, angles and labelCounts are keyed by edge; commit drops the entries of the edges it
     * splits through forget.
     */
    private final HashMap shapes = new HashMap();
    private final HashMap angles = new HashMap();
    private final HashMap labelCounts = new HashMap();
    /**
     * Holds the reverse edges of the pieces made by setLabelCount.
     */
    private final IdentityHashMap sourceSide = new IdentityHashMap();
    /**
     * Holds no state of its own; it reads the rotation straight from the graph's out-edge lists.
     */
    private final EdgeOrder edgeOrder = new EdgeOrder();
    private NodeAttributes faceMap;

    public LayoutGraph(GraphLayoutHost host) {
        this.host = host;
        this.graph = host.getGraph();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            realNodes.put(nc.node(), Boolean.TRUE);
        }
    }

    public Graph getGraph() {
        return graph;
    }

    public GraphLayoutHost getLayoutHost() {
        return host;
    }

    // ---- shapes

    /**
     * The shape of the reverse edge: the segments in reverse order, each pointing the other way.
     * For example "^&lt;^" becomes "_&gt;_".
     */
    public static String reverseShape(String shape) {
        if (shape == null) {
            return null;
        }
        // Walks the shape backwards; a character that is no direction is kept as is, so "+&gt;"
        // becomes "&lt;+".
        StringBuffer b = new StringBuffer(shape.length());
        for (int i = shape.length() - 1; i >= 0; i--) {
            LayoutDefaults d = LayoutDefaults.of(shape.charAt(i));
            b.append(d == null ? shape.charAt(i) : d.opposite().toChar());
        }
        return b.toString();
    }

    public String getShape(Edge e) {
        return (String) shapes.get(e);
    }

    /**
     * Sets the shape of e alone; {@link #updateShape} gives the reverse edge the matching shape.
     */
    public void setShape(Edge e, String shape) {
        // A null shape removes the entry, so getShape and getDirection then give null.
        if (shape == null) {
            shapes.remove(e);
        } else {
            shapes.put(e, shape);
        }
    }

    /**
     * Gives the reverse edge of e the reverse of the shape of e.
     */
    public void updateShape(Edge e) {
        // getReverse creates a reverse edge if e has none, so this also adds e to the embedding.
        setShape(getReverse(e), reverseShape(getShape(e)));
    }

    /**
     * A normalized shape has no two equal directions in a row.
     */
    public boolean isNormalized(Edge e) {
        String shape = getShape(e);
        // An edge with no shape counts as normalized; "^^&lt;" does not, since squeeze gives
        // "^&lt;".
        return shape == null || shape.equals(squeeze(shape));
    }

    /**
     * Merges equal directions in a row into one segment, for the edge and its reverse.
     */
    public void normalize(Edge e) {
        String shape = getShape(e);
        if (shape != null) {
            // Only the shapes change; the angles and label counts of e stay.
            setShape(e, squeeze(shape));
            updateShape(e);
        }
    }

    private static String squeeze(String shape) {
        StringBuffer b = new StringBuffer(shape.length());
        for (int i = 0; i < shape.length(); i++) {
            char c = shape.charAt(i);
            // Keeps a character only when it differs from the one before, so "^^&lt;&lt;^" becomes
            // "^&lt;^"; a run of '+' is merged the same way.
            if (i == 0 || c != shape.charAt(i - 1)) {
                b.append(c);
            }
        }
        return b.toString();
    }

    /**
     * The direction in which e leaves its source: the first direction of its shape, past an open
     * start ('+'); null when e has no shape yet.
     */
    public LayoutDefaults getDirection(Edge e) {
        String shape = getShape(e);
        // Characters that LayoutDefaults.of does not map are skipped, so "+&gt;" gives the
        // direction of '&gt;'.
        for (int i = 0; shape != null && i < shape.length(); i++) {
            LayoutDefaults d = LayoutDefaults.of(shape.charAt(i));
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    public LayoutDefaults getNodeInfo(Edge e) {
        return getDirection(e);
    }

    /**
     * The direction character of e as a string, e.g. "&gt;" for an edge leaving to the right.
     */
    public String sideOf(Edge e) {
        LayoutDefaults d = getDirection(e);
        return d == null ? null : d.toString();
    }

    /**
     * Counts the edges leaving v in each direction, indexed as {@link LayoutDefaults#index()}.
     */
    public int[] getPortCounts(Node v) {
        int[] counts = new int[4];
        // Edges without a shape are not counted, so the four counts can sum to less than the
        // out-degree.
        for (EdgeCursor ec = v.outEdges(); ec.ok(); ec.next()) {
            LayoutDefaults d = getDirection(ec.edge());
            if (d != null) {
                counts[d.index()]++;
            }
        }
        return counts;
    }

    // ---- nodes

    /** A node of the graph as it was when this representation was made. */
    public boolean hasRepresentant(Node v) {
        return realNodes.containsKey(v);
    }

    public boolean isAssignedNode(Node v) {
        return hasRepresentant(v);
    }

    /** A node made by {@link #commit} at a bend of an edge. */
    public boolean isBendNode(Node v) {
        return bendNodes.containsKey(v);
    }

    /** A node added to the graph later that is no bend: a crossing or another dummy. */
    public boolean isDummyNode(Node v) {
        return !hasRepresentant(v) && !isBendNode(v);
    }

    /** Any node that does not stand for a node of the drawing. */
    public boolean isSpecialNode(Node v) {
        return !hasRepresentant(v);
    }

    /** A dummy where two edges cross: four edges leave it. */
    public boolean isCrossing(Node v) {
        // Only out-edges are counted; each of the four has its reverse coming in.
        return isDummyNode(v) && v.outDegree() == 4;
    }

    // ---- embedding

    public Edge getReverse(Edge e) {
        return host.getReverseEdge(e);
    }

    public Edge reverse(Edge e) {
        return getReverse(e);
    }

    public BendInfo getFace(Edge e) {
        return host.getFace(e);
    }

    public ElementCursor faces() {
        return host.faces();
    }

    public BendInfo getOuterFace() {
        return host.getOuterFace();
    }

    /** A map of values per face, kept until {@link #cleanUp}. */
    public NodeAttributes getFaceMap() {
        // Made on the first call and reused; after cleanUp a later call makes a new map.
        if (faceMap == null) {
            faceMap = host.newNodeAttributes();
        }
        return faceMap;
    }

    public EdgeOrder getEdgeOrder() {
        return edgeOrder;
    }

    /** The clockwise rotation of the outgoing edges at each node. */
    public static class EdgeOrder {
        /** The outgoing edge after e at its source, cyclically. */
        public Edge successor(Edge e) {
            Edge n = e.nextOutEdge();
            // At the last out-edge it wraps to the first, so the rotation is read as a cycle.
            return n != null ? n : e.source().firstOutEdge();
        }

        /** The outgoing edge before e at its source, cyclically. */
        public Edge predecessor(Edge e) {
            Edge p = e.prevOutEdge();
            return p != null ? p : e.source().lastOutEdge();
        }
    }

    // ---- angles

    /** Sets the angle at the source of e, in right angles. */
    public void setLength(Edge e, int angle) {
        angles.put(e, Integer.valueOf(angle));
    }

    public int getLength(Edge e) {
        Integer a = (Integer) angles.get(e);
        // An edge with no angle set counts as one right angle.
        return a == null ? 1 : a.intValue();
    }

    // ---- labels

    /**
     * Splits e at count new nodes, one for each of its labels, so that the labels can take room
     * in the layout; the pieces keep the shape of e. Pieces running back towards the source of e
     * are on its source side.
     */
    public void setLabelCount(Edge e, int count) {
        // The count is stored before anything else; zero or a negative count stops there and
        // leaves e whole.
        labelCounts.put(e, Integer.valueOf(count));
        if (count <= 0) {
            return;
        }
        String shape = getShape(e);
        Node[] nodes = new Node[count];
        for (int i = 0; i < count; i++) {
            nodes[i] = graph.createNode();
        }
        // Gives count + 1 pieces, each with its reverse; e and its reverse leave the graph.
        // Example: count 2 gives three pieces.
        Edge[] pieces = host.splitEdge(e, nodes);
        for (int i = 0; i < pieces.length; i++) {
            // The reverse of every piece is marked, so isSourceSide holds for each back edge.
            sourceSide.put(getReverse(pieces[i]), Boolean.TRUE);
            if (shape != null) {
                // Each piece takes the whole shape of e, not a part of it, and its reverse the
                // reversed shape.
                setShape(pieces[i], shape);
                updateShape(pieces[i]);
            }
        }
    }

    /** Forgets what is kept about the edges at v, a node made for a label. */
    public void resetNode(Node v) {
        for (EdgeCursor ec = v.edges(); ec.ok(); ec.next()) {
            sourceSide.remove(ec.edge());
        }
    }

    /** Whether e, a piece of an edge split for labels, runs back towards that edge's source. */
    public boolean isSourceSide(Edge e) {
        return sourceSide.containsKey(e);
    }

    public int getLabelCount(Edge e) {
        // Edges never given a count have 0.
        Integer c = (Integer) labelCounts.get(e);
        return c == null ? 0 : c.intValue();
    }

    // ---- from angles and bends to shapes

    /**
     * Writes the direction in which each edge leaves its source into directions, starting with
     * first, which leaves in the given direction. The angles turn from edge to edge around a node;
     * the bends of an edge (its shape's turns) lead to the direction of its reverse edge. Edges
     * not connected to first keep no value.
     */
    public void fillInitialAssignment(EdgeMap directions, Edge first, LayoutDefaults start) {
        // Passing no bends makes each edge's turns come from its current shape.
        fillDirections(directions, first, start, null);
    }

    private void fillDirections(EdgeMap directions, Edge first, LayoutDefaults start, EdgeMap bends) {
        if (first == null) {
            return;
        }
        // done holds nodes whose rotation has been walked; queue holds edges of known direction,
        // each leaving a node that may still need its walk.
        IdentityHashMap done = new IdentityHashMap();
        ArrayList queue = new ArrayList();
        directions.set(first, start);
        queue.add(first);
        // Breadth-first: head moves along the queue as it grows, so nothing is removed from it.
        for (int head = 0; head < queue.size(); head++) {
            Edge known = (Edge) queue.get(head);
            Node v = known.source();
            // A node can be queued through several reverse edges; only the first one fixes the
            // directions around it.
            if (done.containsKey(v)) {
                continue;
            }
            done.put(v, Boolean.TRUE);
            // around v, clockwise from the edge whose direction is known
            LayoutDefaults d = (LayoutDefaults) directions.get(known);
            Edge e = known;
            // Walks once round v: each edge gets d, then d turns by the angle of the next edge,
            // which by getLength's meaning is the right angles between the edge before it and that
            // edge.
            for (int i = 0; i < v.outDegree(); i++) {
                directions.set(e, d);
                Edge r = getReverse(e);
                // The reverse edge is set only once: its first direction is the opposite of the
                // last direction of e. It is queued so that its source is walked next.
                if (!done.containsKey(r.source()) && directions.get(r) == null) {
                    directions.set(r, endDirection(e, d, bends).opposite());
                    queue.add(r);
                }
                e = edgeOrder.successor(e);
                d = d.turn(getLength(e));
            }
        }
    }

    /** The direction of the last segment of e: its first direction turned by its bends. */
    private LayoutDefaults endDirection(Edge e, LayoutDefaults d, EdgeMap bends) {
        // Given bends win over the shape; with neither, d stays as it is.
        String turns = bends == null ? turnsOf(getShape(e)) : (String) bends.get(e);
        if (turns != null) {
            for (int i = 0; i < turns.length(); i++) {
                d = turn(d, turns.charAt(i));
            }
        }
        return d;
    }

    private static LayoutDefaults turn(LayoutDefaults d, char c) {
        // '&lt;' steps to next, '&gt;' to previous; any other character leaves the direction.
        return c == '<' ? d.next() : c == '>' ? d.previous() : d;
    }

    /** The turns of a shape: '&lt;' for each left turn, '&gt;' for each right turn. */
    public static String turnsOf(String shape) {
        if (shape == null) {
            return null;
        }
        StringBuffer b = new StringBuffer();
        LayoutDefaults last = null;
        for (int i = 0; i < shape.length(); i++) {
            LayoutDefaults d = LayoutDefaults.of(shape.charAt(i));
            if (d == null) {
                continue;
            }
            // A change to the previous direction reads as '&gt;', to the next as '&lt;'; repeats
            // and reversals add nothing, so the string can be shorter than the number of direction
            // changes.
            if (last != null && d == last.previous()) {
                b.append('>');
            } else if (last != null && d == last.next()) {
                b.append('<');
            }
            last = d;
        }
        return b.toString();
    }

    /**
     * Makes the shapes from the angles and the bends: bends holds for each edge its turns as seen
     * from its source, '&lt;' left and '&gt;' right, in order. The edge first leaves in the given
     * direction; the directions of the other edges follow.
     */
    public void applyShapes(EdgeMap bends, Edge first, LayoutDefaults start) {
        EdgeMap directions = graph.createEdgeMap();
        // The same walk as fillInitialAssignment, with the turns taken from bends instead of the
        // shapes.
        fillDirections(directions, first, start, bends);
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            LayoutDefaults d = (LayoutDefaults) directions.get(e);
            // Edges the walk did not reach keep their old shape.
            if (d == null) {
                continue;
            }
            StringBuffer shape = new StringBuffer();
            shape.append(d.toChar());
            // Each turn adds one segment, so an edge with n turns gets n + 1 characters; "&lt;"
            // after a first '^' gives two.
            String turns = (String) bends.get(e);
            if (turns != null) {
                for (int i = 0; i < turns.length(); i++) {
                    d = turn(d, turns.charAt(i));
                    shape.append(d.toChar());
                }
            }
            setShape(e, shape.toString());
        }
        // The temporary map goes back to the graph.
        graph.disposeEdgeMap(directions);
    }

    /**
     * Splits every edge at its bends, so that each edge of the graph is one straight segment: a
     * bend node is made for each turn, and the pieces and their reverse edges get one-direction
     * shapes. The angles at the bend nodes follow from the turns.
     */
    public void commit() {
        // A snapshot, as splitting adds and removes edges during the loop.
        Edge[] edges = graph.edgeArray();
        // Marks an edge and its reverse, so each pair is split once, from whichever comes first in
        // the array.
        IdentityHashMap seen = new IdentityHashMap();
        // the first piece of a split edge bounds the same face as the edge did
        BendInfo outer = host.getOuterFace();
        // Follows one edge of the outer face through the splits, so the outer face can be found
        // again after completeEmbedding.
        Edge outerEdge = outer == null || outer.size() == 0 ? null : outer.edges().edge();
        for (int i = 0; i < edges.length; i++) {
            Edge e = edges[i];
            // Edges without a shape stay whole.
            if (seen.containsKey(e) || getShape(e) == null) {
                continue;
            }
            Edge r = host.reverseOf(e);
            seen.put(e, e);
            if (r != null) {
                seen.put(r, r);
            }
            // After normalizing every further character is a real turn, so each k makes one bend:
            // "^^&lt;" gives one bend, not two.
            normalize(e);
            String shape = getShape(e);
            // The angle at the target is read from the reverse before any split; with no reverse
            // it counts as 1.
            int angleAtTarget = r == null ? 1 : getLength(r);
            Edge rest = e;
            // Each step cuts the first segment off rest: p0 is one straight segment and p1 carries
            // the rest of the shape. Example: "^&lt;^" makes two bend nodes and three pieces.
            for (int k = 1; k < shape.length(); k++) {
                LayoutDefaults in = LayoutDefaults.of(shape.charAt(k - 1));
                LayoutDefaults out = LayoutDefaults.of(shape.charAt(k));
                Node bend = graph.createNode();
                bendNodes.put(bend, Boolean.TRUE);
                // The angle of rest's reverse belongs at the far end, so it is read before the
                // split removes rest.
                Edge angleOfRest = getReverse(rest);
                int restAngle = getLength(angleOfRest);
                Edge[] pieces = host.splitEdge(rest, bend);
                Edge p0 = pieces[0], p1 = pieces[1];
                moveEdgeData(rest, p0);
                setShape(p0, String.valueOf(in.toChar()));
                updateShape(p0);
                setShape(p1, shape.substring(k));
                updateShape(p1);
                // p0 keeps the angle rest had at its source, and the reverse of p1 the angle at
                // the far end.
                setLength(p0, getLength(rest));
                setLength(getReverse(p1), restAngle);
                // at the bend: from the way back to the way on, clockwise
                Edge back = getReverse(p0);
                // When out is neither in nor its opposite, the two angles at the bend are 1 and 3
                // right angles, adding up to a full turn.
                setLength(p1, steps(in.opposite(), out));
                setLength(back, steps(out, in.opposite()));
                // If the followed outer edge was just split, the piece now on that face takes its
                // place: p0 for rest, the reverse of p1 for rest's reverse.
                if (rest == outerEdge) {
                    outerEdge = p0;
                } else if (angleOfRest == outerEdge) {
                    outerEdge = getReverse(p1);
                }
                // rest and its reverse left the graph in the split, so their entries are dropped.
                forget(rest);
                forget(angleOfRest);
                rest = p1;
            }
            // The final piece's reverse gets the target angle read before splitting; an edge
            // without turns keeps its own entries.
            if (rest != e) {
                setLength(getReverse(rest), angleAtTarget);
            }
        }
        // The faces are rebuilt once, after all splits.
        host.completeEmbedding();
        if (outerEdge != null) {
            host.setOuterFace(host.getFace(outerEdge));
        }
    }

    private void moveEdgeData(Edge from, Edge to) {
        // Only the label count moves; commit sets the shape and angle of the new piece itself.
        Object count = labelCounts.get(from);
        if (count != null) {
            labelCounts.put(to, count);
        }
    }

    private void forget(Edge e) {
        shapes.remove(e);
        angles.remove(e);
        labelCounts.remove(e);
    }

    /** Right angles turned clockwise from a to b: 1 to 4. */
    private static int steps(LayoutDefaults a, LayoutDefaults b) {
        // Example: a at index 3 and b at index 1 give (1 - 3 + 4) &amp; 3 = 2; equal indices give
        // 0, reported as a full turn of 4.
        int s = (b.index() - a.index() + 4) & 3;
        return s == 0 ? 4 : s;
    }

    /**
     * Drops what is only needed while shapes are made: the face map. The angles stay, as the
     * compaction orders the edges leaving a node on one side by them.
     */
    public void cleanUp() {
        // A second call finds no map and does nothing.
        if (faceMap != null) {
            host.disposeNodeAttributes(faceMap);
            faceMap = null;
        }
    }
}
