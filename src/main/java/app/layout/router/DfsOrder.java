/*
 * Returns a topological order of the nodes reachable from sources, using an iterative depth-first
 * search on an explicit stack. A source has no incoming edges, counting only edges the mask marks
 * true when a mask is given, and the same mask limits which out-edges are followed. Each node is
 * prepended as it finishes, so on an acyclic graph every followed edge's source precedes its
 * target. Nodes reachable from no source are left out.
 */
package app.layout.router;

import collect.linked.CapacityMap;
import collect.linked.DataMap;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;

class DfsOrder {
    /**
     * Null equals the value of a fresh node map, so every node starts unvisited without any setup.
     */
    private static final Object unvisited = null;
    private static final Object active = new Object();
    private static final Object finished = new Object();

    public static NodeList dfsOrder(Graph g, CapacityMap mask) {
        DoubleLinkedList s = new NodeList();
        NodeList o = new NodeList(); // List of dfs order

        DataMap nodeTypes = g.createNodeMap();
        NodeCursor cursor = g.nodes();
        Node startNode;

        while (cursor.ok()) {
            startNode = cursor.node();

            // Start a search at every node without incoming edges.
            int inEdgeCount = 0;

            if (mask != null) {
                EdgeCursor incoming = startNode.inEdges();

                while (incoming.ok()) {
                    Edge cur = incoming.edge();

                    if (mask.getBool(cur)) {
                        inEdgeCount++;
                    }

                    incoming.next();
                }
            } else {
                inEdgeCount = startNode.inDegree();
            }

            // Push the new nodes that don't have predecessors
            if (inEdgeCount == 0) {
                s.push(startNode);

                while (!s.isEmpty()) {
                    Node top = (Node) s.pop();

                    // The copy pushed back beneath the successors has resurfaced. Example: for
                    // a→b, a→c, b→c searched from a, c finishes first, then b, then a, giving a,
                    // b, c.
                    if (nodeTypes.get(top) == active) {
                        // All successors of top are finished.
                        nodeTypes.set(top, finished);
                        o.addFirst(top);
                    } else if (nodeTypes.get(top) == unvisited) {
                        nodeTypes.set(top, active);
                        s.push(top);

                        EdgeCursor outgoing = top.outEdges();

                        while (outgoing.ok()) {
                            Edge cur = outgoing.edge();

                            if ((mask != null) ? mask.getBool(cur) : true) {
                                Node next = cur.target();

                                // Only unvisited successors are pushed, so an active ancestor on a
                                // cycle is not re-entered; stale copies are skipped when popped as
                                // finished.
                                if (nodeTypes.get(next) == unvisited) {
                                    s.push(next);
                                }
                            }

                            outgoing.next();
                        }
                    }
                }
            }

            cursor.next();
        }

        // Clean up data map
        g.disposeNodeMap(nodeTypes);

        return o;
    }
}
