/*
 * Contract of an upward-ordering planar layout step: callers set a cost model and a preferred-edge
 * map, then query the source, top node, reversed edges and tight edges.
 */
package app.layout.router;

import app.layout.planar.PlanarLayout;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.Node;

/**
 * Planar layout step that computes an upward ordering.
 */
public interface OrderingStrategy extends PlanarLayout {
    Node getTopNode();

    void setPreferredNodes(EdgeMap nodeTypes);

    void setCostModel(EdgeCostModel model);

    EdgeList getReversedEdges();

    EdgeCursor getTightEdges();

    Node getSource();
}
