/*
 * Exposes an edge list graph, adding edges, and indexed lookup of plain, outer and inner layers.
 */
package app.layout;

import collect.linked.Edge;
import collect.linked.EdgeList;
import collect.linked.ListNode;

interface LayoutGraph
{
    EdgeList getGraph();

    Placement getLayer(int index);

    void addEdge(Edge edge);

    ListNode getEdges();

    Placement getOuterLayer(int index);

    Placement getInnerLayer(int index);
}
