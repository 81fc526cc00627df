/*
 * Stores nodes and edges in doubly linked lists threaded through the elements themselves: nodes
 * and edges chain through their prev and next fields, and each node heads an out-list and an
 * in-list threaded through the edges' link fields. Every mutator keeps four things in step: the
 * links, the first and last pointers, the counts and degrees, and the dense indices, which are
 * rewritten from the changed position to the end of the list. Hidden elements keep their own
 * links, so the unhide methods can find their old place. Data providers sit in a map beside the
 * structure, and the alias section only forwards to the main methods.
 */
package collect.linked;

import app.linked.GraphView;
import graph.util.Maps;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Directed graph. Nodes and edges are kept in creation order; each node keeps its outgoing and
 * incoming edges in order. Indices are the positions in these lists, so they run from 0 to
 * nodeCount()-1 and edgeCount()-1 and shift down when an element is taken out.
 * <p>
 * A hidden edge leaves the graph but keeps its ends and its old list neighbours; unhideEdge puts
 * it back behind those neighbours when they are still in place, so edges unhidden in the reverse
 * order of hiding get their old positions back. removeEdge and removeNode are hiding without a
 * plan to restore.
 */
public class Graph implements GraphView {
    /**
     * Ends of the node list; both are null when the graph has no nodes.
     */
    Node firstNode, lastNode;
    int nodeCount;

    Edge firstEdge, lastEdge;
    int edgeCount;

    /**
     * A LinkedHashMap, so getDataProviderKeys returns the keys in registration order.
     */
    private final Map providers = new LinkedHashMap();

    public Graph() {
    }

    // ---- elements

    public Node createNode() {
        Node v = new Node(this);
        v.prev = lastNode;
        v.next = null;
        if (lastNode == null) {
            firstNode = v;
        } else {
            lastNode.next = v;
        }
        lastNode = v;
        // The new node is last, so its index is the old count: with nodes at 0 to 2 it gets 3;
        // createEdge numbers edges the same way.
        v.index = nodeCount++;
        return v;
    }

    /** Creates an edge from v to w, at the end of v's out-list and w's in-list. */
    public Edge createEdge(Node v, Node w) {
        Edge e = new Edge(this, v, w);
        e.prev = lastEdge;
        e.next = null;
        if (lastEdge == null) {
            firstEdge = e;
        } else {
            lastEdge.next = e;
        }
        lastEdge = e;
        e.index = edgeCount++;
        // Degrees are raised here next to the list links, as in changeEdge, relinkOut and
        // relinkIn.
        v.linkOut(e);
        v.outDegree++;
        w.linkIn(e);
        w.inDegree++;
        return e;
    }

    /** Removes v with all its edges. */
    public void removeNode(Node v) {
        // Out-edges go first; a self-loop sits in both lists, but hideEdge unlinks it from both,
        // so the in-loop never meets it. Both loops must finish before hideNode, which refuses a
        // node that still has edges.
        while (v.firstOut != null) {
            removeEdge(v.firstOut);
        }
        while (v.firstIn != null) {
            removeEdge(v.firstIn);
        }
        hideNode(v);
    }

    public void removeEdge(Edge e) {
        hideEdge(e);
    }

    /** Takes an isolated node out of the graph; unhideNode puts it back. */
    public void hideNode(Node v) {
        if (v.firstOut != null || v.firstIn != null) {
            throw new IllegalArgumentException("Node has edges");
        }
        // v keeps its prev and next so unhideNode can find its old place; after marks where
        // renumbering starts.
        final Node after = v.next;
        if (v.prev == null) {
            firstNode = v.next;
        } else {
            v.prev.next = v.next;
        }
        if (v.next == null) {
            lastNode = v.prev;
        } else {
            v.next.prev = v.prev;
        }
        nodeCount--;
        v.graph = null;
        // Renumbers from v's old index: with nodes at 0, 1, 2, 3, hiding the one at 1 gives the
        // old 2 index 1 and the old 3 index 2, while v keeps 1.
        int i = v.index;
        for (Node u = after; u != null; u = u.next) {
            u.index = i++;
        }
    }

    /** Puts a hidden node back behind its old predecessor, or at the end. */
    public void unhideNode(Node v) {
        final Node p = v.prev;
        // Three cases: if the old predecessor is still in this graph, v goes right after it; if v
        // had no predecessor, it goes first; if the predecessor has left, v goes last. v.prev is
        // then taken from v.next, or is lastNode when v goes last.
        if (p != null && p.graph == this) {
            v.next = p.next;
        } else {
            v.next = p == null ? firstNode : null;
        }
        v.prev = v.next == null ? lastNode : v.next.prev;
        if (v.prev == null) {
            firstNode = v;
        } else {
            v.prev.next = v;
        }
        if (v.next == null) {
            lastNode = v;
        } else {
            v.next.prev = v;
        }
        v.graph = this;
        nodeCount++;
        // Renumbers from v to the end, starting one past the predecessor's index, or at 0.
        int i = v.prev == null ? 0 : v.prev.index + 1;
        for (Node u = v; u != null; u = u.next) {
            u.index = i++;
        }
    }

    /** Takes e out of the graph and out of the edge lists of its ends. */
    public void hideEdge(Edge e) {
        // e keeps all six of its links and its index; cursors standing on e use them to step on,
        // and unhideEdge uses them to restore e.
        final Edge after = e.next;
        if (e.prev == null) {
            firstEdge = e.next;
        } else {
            e.prev.next = e.next;
        }
        if (e.next == null) {
            lastEdge = e.prev;
        } else {
            e.next.prev = e.prev;
        }
        // These also lower the degrees of e's ends.
        unlinkOut(e);
        unlinkIn(e);
        edgeCount--;
        e.graph = null;
        int i = e.index;
        for (Edge f = after; f != null; f = f.next) {
            f.index = i++;
        }
    }

    /** Puts a hidden edge back; both its ends must be in the graph. */
    public void unhideEdge(Edge e) {
        // Same placement rule as unhideNode for the graph list; relinkOut and relinkIn then apply
        // it to the two end lists.
        final Edge p = e.prev;
        if (p != null && p.graph == this) {
            e.next = p.next;
        } else {
            e.next = p == null ? firstEdge : null;
        }
        e.prev = e.next == null ? lastEdge : e.next.prev;
        if (e.prev == null) {
            firstEdge = e;
        } else {
            e.prev.next = e;
        }
        if (e.next == null) {
            lastEdge = e;
        } else {
            e.next.prev = e;
        }
        e.graph = this;
        edgeCount++;
        int i = e.prev == null ? 0 : e.prev.index + 1;
        for (Edge f = e; f != null; f = f.next) {
            f.index = i++;
        }
        relinkOut(e);
        relinkIn(e);
    }

    /** Swaps the ends of e; it moves to the end of the new source's out-list and target's in-list. */
    public void reverseEdge(Edge e) {
        changeEdge(e, e.target, e.source);
    }

    /** Gives e new ends; it moves to the end of their edge lists. */
    public void changeEdge(Edge e, Node newSource, Node newTarget) {
        // e keeps its place and index in the graph edge list; only its end lists change, and it is
        // appended to the new ones. Example: (a->b) reversed becomes (b->a), last in b's out-list
        // and in a's in-list.
        unlinkOut(e);
        unlinkIn(e);
        e.source = newSource;
        e.target = newTarget;
        newSource.linkOut(e);
        newSource.outDegree++;
        newTarget.linkIn(e);
        newTarget.inDegree++;
    }

    /**
     * Moves e within the edge lists of its own ends: in its source's out-list next to outRef and in
     * its target's in-list next to inRef, before the reference for position 1, after it for 0.
     * A reference may be e itself or null (e then stays where it is in that list).
     */
    public void reroute(Edge e, Edge outRef, Edge inRef, int outPos, int inPos) {
        // outPos 1 puts e before outRef, any other value after it. Example: out-list [a, b, c];
        // reroute(c, a, null, 1, 0) gives [c, a, b], and with outPos 0 it gives [a, c, b]. outRef
        // must be in e.source's out-list.
        if (outRef != null && outRef != e) {
            // e is unlinked first so outRef's neighbours are read without e among them; the unlink
            // lowers outDegree, and the increment below restores it.
            unlinkOut(e);
            final Node v = e.source;
            if (outPos == 1) {
                e.nextOut = outRef;
                e.prevOut = outRef.prevOut;
            } else {
                e.prevOut = outRef;
                e.nextOut = outRef.nextOut;
            }
            if (e.prevOut == null) {
                v.firstOut = e;
            } else {
                e.prevOut.nextOut = e;
            }
            if (e.nextOut == null) {
                v.lastOut = e;
            } else {
                e.nextOut.prevOut = e;
            }
            v.outDegree++;
        }
        if (inRef != null && inRef != e) {
            unlinkIn(e);
            final Node w = e.target;
            if (inPos == 1) {
                e.nextIn = inRef;
                e.prevIn = inRef.prevIn;
            } else {
                e.prevIn = inRef;
                e.nextIn = inRef.nextIn;
            }
            if (e.prevIn == null) {
                w.firstIn = e;
            } else {
                e.prevIn.nextIn = e;
            }
            if (e.nextIn == null) {
                w.lastIn = e;
            } else {
                e.nextIn.prevIn = e;
            }
            w.inDegree++;
        }
    }

    private void unlinkOut(Edge e) {
        final Node v = e.source;
        // e's own prevOut and nextOut are left as they were; relinkOut and cursors standing on e
        // rely on them.
        if (e.prevOut == null) {
            v.firstOut = e.nextOut;
        } else {
            e.prevOut.nextOut = e.nextOut;
        }
        if (e.nextOut == null) {
            v.lastOut = e.prevOut;
        } else {
            e.nextOut.prevOut = e.prevOut;
        }
        v.outDegree--;
    }

    private void unlinkIn(Edge e) {
        final Node w = e.target;
        if (e.prevIn == null) {
            w.firstIn = e.nextIn;
        } else {
            e.prevIn.nextIn = e.nextIn;
        }
        if (e.nextIn == null) {
            w.lastIn = e.prevIn;
        } else {
            e.nextIn.prevIn = e.prevIn;
        }
        w.inDegree--;
    }

    /** Links e into its source's out-list behind its old predecessor there, else first or last. */
    private void relinkOut(Edge e) {
        final Node v = e.source;
        final Edge p = e.prevOut;
        // The old predecessor counts only if it is still in this graph and still leaves v, since
        // changeEdge may have moved it; otherwise e goes first if it was first, else last.
        // Example: out-edges a, b, c of one node; hide b, then a. Unhiding a puts it first, then b
        // lands after a, giving [a, b, c]. Unhiding b first appends it instead, giving [a, c, b].
        if (p != null && p.graph == this && p.source == v) {
            e.nextOut = p.nextOut;
        } else {
            e.nextOut = p == null ? v.firstOut : null;
        }
        // prevOut is taken from nextOut, so both links match the list as it is now.
        e.prevOut = e.nextOut == null ? v.lastOut : e.nextOut.prevOut;
        if (e.prevOut == null) {
            v.firstOut = e;
        } else {
            e.prevOut.nextOut = e;
        }
        if (e.nextOut == null) {
            v.lastOut = e;
        } else {
            e.nextOut.prevOut = e;
        }
        v.outDegree++;
    }

    private void relinkIn(Edge e) {
        final Node w = e.target;
        final Edge p = e.prevIn;
        if (p != null && p.graph == this && p.target == w) {
            e.nextIn = p.nextIn;
        } else {
            e.nextIn = p == null ? w.firstIn : null;
        }
        e.prevIn = e.nextIn == null ? w.lastIn : e.nextIn.prevIn;
        if (e.prevIn == null) {
            w.firstIn = e;
        } else {
            e.prevIn.nextIn = e;
        }
        if (e.nextIn == null) {
            w.lastIn = e;
        } else {
            e.nextIn.prevIn = e;
        }
        w.inDegree++;
    }

    /** Removes all nodes and edges. */
    public void clear() {
        // removeNode unlinks the first node each time, so firstNode moves on until the list is
        // empty.
        while (firstNode != null) {
            removeNode(firstNode);
        }
    }

    /** Sorts the in-lists and out-lists of all nodes; a null order leaves those lists alone. */
    public void setEdgeOrder(Comparator inOrder, Comparator outOrder) {
        for (Node v = firstNode; v != null; v = v.next) {
            // A null comparator skips that list for every node.
            if (inOrder != null) {
                v.sortIn(inOrder);
            }
            if (outOrder != null) {
                v.sortOut(outOrder);
            }
        }
    }

    // ---- queries

    public int nodeCount() {
        return nodeCount;
    }

    public int edgeCount() {
        return edgeCount;
    }

    public boolean isEmpty() {
        return nodeCount == 0;
    }

    public boolean contains(Node v) {
        return v.graph == this;
    }

    public boolean contains(Edge e) {
        return e.graph == this;
    }

    /** True if an edge runs from v to w. */
    public boolean containsEdge(Node v, Node w) {
        return v.getEdgeTo(w) != null;
    }

    public Node firstNode() {
        return firstNode;
    }

    public Node lastNode() {
        return lastNode;
    }

    public Edge firstEdge() {
        return firstEdge;
    }

    public Edge lastEdge() {
        return lastEdge;
    }

    /** Upper bound of node indices, for arrays indexed by node. */
    public int nodeIndexLimit() {
        // Indices are dense, so the count is also one past the largest index.
        return nodeCount;
    }

    /** Upper bound of edge indices, for arrays indexed by edge. */
    public int edgeIndexLimit() {
        return edgeCount;
    }

    public Node[] nodeArray() {
        Node[] nodes = new Node[nodeCount];
        for (Node v = firstNode; v != null; v = v.next) {
            // Stores each node at its index, relying on indices running from 0 to nodeCount-1
            // without gaps.
            nodes[v.index] = v;
        }
        return nodes;
    }

    public Edge[] edgeArray() {
        Edge[] edges = new Edge[edgeCount];
        for (Edge e = firstEdge; e != null; e = e.next) {
            edges[e.index] = e;
        }
        return edges;
    }

    /** Live cursor over the nodes in order. */
    public NodeCursor nodes() {
        return new NodeWalker();
    }

    /** Live cursor over the edges in order. */
    public EdgeCursor edges() {
        return new EdgeWalker();
    }

    // ---- maps and data providers

    /** A new map with a value per node; unset entries read as null, 0 or false. */
    public DataMap createNodeMap() {
        return Maps.newDefaultNodeMap();
    }

    /** A new map with a value per edge; unset entries read as null, 0 or false. */
    public EdgeMap createEdgeMap() {
        return Maps.newDefaultMap();
    }

    /**
     * Releases a map made by createNodeMap or createEdgeMap. The maps are hash maps the graph
     * does not hold, so nothing remains to free.
     */
    public void dispose(CapacityMap map) {
    }

    public void disposeNodeMap(DataMap map) {
        dispose(map);
    }

    public void disposeEdgeMap(EdgeMap map) {
        dispose(map);
    }

    /** The provider registered under key, or null. */
    public CapacityMap getDataProvider(Object key) {
        return (CapacityMap) providers.get(key);
    }

    /** Registers a provider under key, replacing an earlier one. */
    public void addDataProvider(Object key, CapacityMap provider) {
        providers.put(key, provider);
    }

    public void removeDataProvider(Object key) {
        providers.remove(key);
    }

    /** Keys of all registered providers, in registration order. */
    public Object[] getDataProviderKeys() {
        return providers.keySet().toArray();
    }

    // ---- GraphView

    public Iterator nodeIterator() {
        // Follows the next links from the first node at the time of the call; next() throws
        // NoSuchElementException past the end, and remove() is the interface default, which throws
        // UnsupportedOperationException.
        return new Iterator() {
            Node v = firstNode;

            public boolean hasNext() {
                return v != null;
            }

            public Object next() {
                if (v == null) {
                    throw new NoSuchElementException();
                }
                Node r = v;
                v = v.next;
                return r;
            }
        };
    }

    public Iterator edgeIterator() {
        return new Iterator() {
            Edge e = firstEdge;

            public boolean hasNext() {
                return e != null;
            }

            public Object next() {
                if (e == null) {
                    throw new NoSuchElementException();
                }
                Edge r = e;
                e = e.next;
                return r;
            }
        };
    }

    public Object getSource(Object edge) {
        // The argument must be an Edge of this graph library, or the cast fails.
        return ((Edge) edge).source;
    }

    public Object getTarget(Object edge) {
        return ((Edge) edge).target;
    }

    public String toString() {
        StringBuilder b = new StringBuilder();
        // Example output: nodes: 2, edges: (a->b) (b->a), with each node printed by its own
        // toString.
        b.append("nodes: ").append(nodeCount).append(", edges:");
        for (Edge e = firstEdge; e != null; e = e.next) {
            b.append(' ').append(e);
        }
        return b.toString();
    }

    /** Node cursor over the graph's node list; a removed node keeps its links. */
    final class NodeWalker implements NodeCursor {
        /**
         * Starts at the first node when created; calling next or prev while not ok() fails on the
         * null node.
         */
        Node v = firstNode;

        public Node node() {
            return v;
        }

        public boolean ok() {
            return v != null;
        }

        public void next() {
            v = v.next;
        }

        public void prev() {
            v = v.prev;
        }

        public void toFirst() {
            v = firstNode;
        }

        public void toLast() {
            v = lastNode;
        }

        public int size() {
            // Read live, so it follows the graph as it is now, not the nodes the walk has seen.
            return nodeCount;
        }
    }

    /** Edge cursor over the graph's edge list; a removed edge keeps its links. */
    final class EdgeWalker implements EdgeCursor {
        Edge e = firstEdge;

        public Edge edge() {
            return e;
        }

        public boolean ok() {
            return e != null;
        }

        public void next() {
            e = e.next;
        }

        public void prev() {
            e = e.prev;
        }

        public void toFirst() {
            e = firstEdge;
        }

        public void toLast() {
            e = lastEdge;
        }

        public int size() {
            return edgeCount;
        }
    }

    // ---- names callers use

    public final NodeCursor nodeCursor() {
        return nodes();
    }

    public final EdgeCursor edgeCursor() {
        return edges();
    }

    public final int N() {
        return nodeCount();
    }

    public final int size() {
        return nodeCount();
    }

    public final int E() {
        return edgeCount();
    }

    public final Node addNode() {
        return createNode();
    }

    public final Edge addEdge(Node v, Node w) {
        return createEdge(v, w);
    }

    public final DataMap newNodeMap() {
        return createNodeMap();
    }

    public final DataMap newDataMap() {
        return createNodeMap();
    }

    public final EdgeMap newEdgeMap() {
        return createEdgeMap();
    }

    public final CapacityMap getMap(Object key) {
        return getDataProvider(key);
    }

    public final void showEdge(Edge e) {
        unhideEdge(e);
    }

    public final void reattach(Edge e, Node newSource, Node newTarget) {
        changeEdge(e, newSource, newTarget);
    }

    public final void setEndpoints(Edge e, Node newSource, Node newTarget) {
        changeEdge(e, newSource, newTarget);
    }

    public final Edge[] getEdgeArray() {
        return edgeArray();
    }

    public final boolean containsEdge(Edge e) {
        return contains(e);
    }

    public final boolean hasEdge(Node v, Node w) {
        return containsEdge(v, w);
    }

    public final int nodeIdLimit() {
        return nodeIndexLimit();
    }

    public final int nodeArraySize() {
        return nodeIndexLimit();
    }

    public final int nodeCapacity() {
        return nodeIndexLimit();
    }

    public final int nodeIndexCount() {
        return nodeIndexLimit();
    }

    public final int edgeIndexCount() {
        return edgeIndexLimit();
    }

    public final int getNodeCount() {
        return nodeCount();
    }

    public final int getEdgeCount() {
        return edgeCount();
    }

    public final NodeCursor getNodeCursor() {
        return nodes();
    }

    public final EdgeCursor getEdgeCursor() {
        return edges();
    }

    public final Edge[] getEdges() {
        return edgeArray();
    }

    public final boolean containsNode(Node v) {
        return contains(v);
    }

    public final void reinsertEdge(Edge e) {
        unhideEdge(e);
    }

    public final void reinsertNode(Node v) {
        unhideNode(v);
    }

    public final DataMap createDataMap() {
        return createNodeMap();
    }

    public final DataMap getNodeMap() {
        // Each call creates a new node map through createNodeMap.
        return createNodeMap();
    }

    public final EdgeMap getEdgeMap() {
        return createEdgeMap();
    }

    public final void removeNodeMap(DataMap map) {
        disposeNodeMap(map);
    }

    public final void removeEdgeMap(EdgeMap map) {
        disposeEdgeMap(map);
    }

    public final CapacityMap getDataMap(Object key) {
        return getDataProvider(key);
    }

    public final CapacityMap getCapacityMap(Object key) {
        return getDataProvider(key);
    }

    public final CapacityMap getNodeData(Object key) {
        return getDataProvider(key);
    }

    public final CapacityMap getData(Object key) {
        return getDataProvider(key);
    }

    public final CapacityMap getGraphData(Object key) {
        return getDataProvider(key);
    }

    /**
     * Looks up a data provider by its key; the key is not a node or an edge.
     */
    public final CapacityMap get(Object key) {
        return getDataProvider(key);
    }
}
