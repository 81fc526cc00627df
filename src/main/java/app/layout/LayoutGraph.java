package app.layout;

import collect.linked.Edge;
import collect.linked.EdgeList;
import collect.linked.ListNode;

/**
 * Layered view of edges with per-layer side slots.
 */
interface LayoutGraph
{
    EdgeList getGraph();

    SideSlots getLayer(int index);

    void addEdge(Edge edge);

    ListNode getEdges();

    SideSlots getOuterLayer(int index);

    SideSlots getInnerLayer(int index);
}
