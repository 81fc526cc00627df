/*
 * Splits the nodes reachable from a start set into breadth-first layers. A reached flag per node
 * index puts each node in exactly one layer, the first one in which it is found. The nodes of the
 * current layer are written to layerIds while the next layer is gathered from their edges.
 */
package graph.flow;

import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import java.util.ArrayList;

/**
 * Breadth-first layering: the start nodes form layer 0 and every other node reached lies in the
 * layer of its distance (in edges) from the nearest start node.
 */
public class BfsLayers {
    private BfsLayers() {
    }

    /**
     * Computes the layers. A directed search follows outgoing edges only. Each reached node gets
     * its layer number in layerIds; nodes that are not reached get no entry.
     *
     * @return the layers in order
     */
    public static NodeList[] layers(Graph graph, NodeList start, boolean directed, DataMap layerIds) {
        // Sized by nodeIndexLimit rather than the node count, so every node index fits.
        final boolean[] reached = new boolean[graph.nodeIndexLimit()];
        final ArrayList layers = new ArrayList();
        NodeList current = new NodeList();
        for (NodeCursor nc = start.nodes(); nc.ok(); nc.next()) {
            // A start node listed twice is added only once.
            if (!reached[nc.node().index()]) {
                reached[nc.node().index()] = true;
                current.add(nc.node());
            }
        }
        // An empty start list yields an empty array and writes nothing to layerIds.
        while (!current.isEmpty()) {
            final int layer = layers.size();
            layers.add(current);
            final NodeList next = new NodeList();
            for (NodeCursor nc = current.nodes(); nc.ok(); nc.next()) {
                final Node v = nc.node();
                layerIds.setInt(v, layer);
                for (EdgeCursor ec = directed ? v.outEdges() : v.edges(); ec.ok(); ec.next()) {
                    final Edge e = ec.edge();
                    final Node w = e.opposite(v);
                    // Example: start {a} with edges a->b, b->c and a->c gives layer 0 {a} and
                    // layer 1 {b, c}; c is already reached, so it is not added again from b.
                    if (!reached[w.index()]) {
                        reached[w.index()] = true;
                        next.add(w);
                    }
                }
            }
            current = next;
        }
        return (NodeList[]) layers.toArray(new NodeList[layers.size()]);
    }
}
