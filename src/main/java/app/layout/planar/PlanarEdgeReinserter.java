/*
 * Hides the self-loop edges of a host's graph and later shows each one again and hands it back to
 * the host. extractEdges fills the edge list that reinsertEdges walks, so it must run first. A
 * loop on an isolated node is added to the host as a new element; any other loop is placed next to
 * an edge chosen among those around its node.
 */
package app.layout.planar;

import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.Graph;

/**
 * Temporarily removes the extractable edges of a planarized graph and inserts them again.
 */
public class PlanarEdgeReinserter
{

    /**
     * Shared between the two public methods: filled by extractEdges and read by reinsertEdges.
     */
    private EdgeList           edgesToReinsert = new EdgeList();;

    private GraphLayoutHost    planarization;

    public PlanarEdgeReinserter(GraphLayoutHost planar)
    {
        planarization = planar;
    }

    /**
     * Hides all extractable edges of the graph and remembers them for reinsertion.
     */
    public void extractEdges()
    {
        GraphLayoutHost host = planarization;
        Graph graph = host.getGraph();
        for (EdgeCursor lastRemovalCursor = graph.edges(); lastRemovalCursor.valid(); lastRemovalCursor
                .next())
        {
            // Only self-loops are collected and hidden; every other edge is left as it is.
            if (!lastRemovalCursor.current().isSelfLoop())
                continue;

            edgesToReinsert.push(lastRemovalCursor.current());
            graph.hideEdge(lastRemovalCursor.current());
        }
    }

    /**
     * Inserts the previously removed edges into the planarization again.
     */
    public void reinsertEdges()
    {
        for (EdgeCursor cursor = edgesToReinsert.cursor(); cursor.valid(); cursor.next())
        {
            Edge currentEdge = cursor.current();
            GraphLayoutHost host = planarization;
                Graph graph = host.getGraph();
            // With the loop hidden, degree 0 means the node has no other visible edge, so there is
            // nothing to place the loop next to.
            if (currentEdge.source().degree() == 0)
            {
                graph.showEdge(currentEdge);
                host.addEdge(currentEdge);
                host.updateLayout();
                // After the layout update, the bend at the host's bend cursor is removed.
                ElementCursor bcCursor = host.bendCursor();
                host.removeBend(bcCursor.currentElement());
            }
            else
            {
                // Starts as the first adjacent edge of the source, and is replaced by each later
                // edge whose bend holds exactly one edge. For example, with adjacent edges a, b
                // and c, where b and c each have a one-edge bend, c is chosen.
                Edge insertCase = null;

                for (EdgeCursor ecCursor = currentEdge.source().adjacentEdges(); ecCursor.valid(); ecCursor
                        .next())
                {
                    if (insertCase == null)
                        insertCase = ecCursor.current();

                    // prefer an edge whose face consists of a single edge
                    if (host.getBend(ecCursor.current()).getEdges().size() == 1)
                        insertCase = ecCursor.current();
                }

                // The edge is shown before it is placed beside the anchor, and the layout is
                // committed only afterwards.
                graph.showEdge(currentEdge);
                host.placeEdge(insertCase, currentEdge);
                host.commitLayout();
            }
        }
    }
}
