/*
 * Drives a Contraction over the graph. select first unhides everything and then hides every node
 * whose partition value differs from the id, and finish unhides everything again. Hiding a node
 * also hides its edges, so only edges within the chosen partition stay.
 */
package graph.util;

import collect.linked.CapacityMap;
import collect.linked.Graph;
import collect.linked.NodeCursor;

/**
 * Restricts a graph to one partition at a time: the nodes whose value in the partition map equals
 * the selected id.
 */
public class PartitionScope {
    private final Contraction hider;
    private final CapacityMap partitions;

    public PartitionScope(Graph graph, CapacityMap partitions) {
        this.hider = new Contraction(graph);
        this.partitions = partitions;
    }

    /** Hides the whole graph. */
    public void hideAll() {
        Graph graph = hider.getGraph();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            hider.hide(nc.node());
        }
    }

    /** Shows the nodes of partition id (and the edges among them) and hides all others. */
    public void select(Object id) {
        hider.unhideAll();
        Graph graph = hider.getGraph();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Object p = partitions.get(nc.node());
            // A null id keeps the nodes whose value is null; any other id keeps the nodes whose
            // value equals it.
            if (id == null ? p != null : !id.equals(p)) {
                hider.hide(nc.node());
            }
        }
    }

    /** Brings back the whole graph. */
    public void finish() {
        hider.unhideAll();
    }
}
