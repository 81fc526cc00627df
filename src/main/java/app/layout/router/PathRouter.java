/*
 * Finds a cheap route for inserting an edge into a planarization. It builds a FaceRouter routing
 * graph and adds a start node joined at zero cost to the chains at the source's level around the
 * inserted edge's source, plus an end node joined the same way around its target. It then runs a
 * shortest-path search on the routing costs and maps the diagonals of that path back to the planar
 * edges they cross. A Segment reroutes the edge through those edges. The path's first and last
 * edges decide which edges are stored in the cost model, and afterwards a bend is removed and the
 * router released.
 */
package app.layout.router;

import app.layout.planar.BendInfo;
import app.layout.planar.GraphLayoutHost;
import app.layout.planar.Segment;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;
import graph.flow.ShortestPaths;
import graph.util.Trace;

import java.util.List;

public class PathRouter
{
    /**
     * startCost is passed to the router as the heavy flags (cost 100) and endCost as the unit
     * flags (cost 1).
     */
    private EdgeMap              startCost = null,
                                 endCost   = null;
    private GraphLayoutHost      planarization;
    private EdgeCostModel        sideMap;
    /**
     * Compared with the inserted edge's endpoints to decide whether both outer chains get joined
     * to the start or end node.
     */
    private Node                 sourceNode,
                                 targetNode;

    public PathRouter(GraphLayoutHost planarGraph, EdgeCostModel newSideMap, Node startNode,
            Node endNode)
    {
        planarization = planarGraph;
        sideMap = newSideMap;
        sourceNode = startNode;
        targetNode = endNode;
    }

    public EdgeList computeRoute(Edge inserted, EdgeList context, EdgeList optimizedRoute)
    {
        // generate routing graph (core components)
        Trace.log(this, 0, "Create Routing graph: ");
        FaceRouter router = new FaceRouter(planarization, sideMap);
        router.setHeavyCostEdges(startCost);
        router.setUnitCostEdges(endCost);
        router.routeEdge(inserted, context);
        Graph routingGraph = router.getGraph();

        // get the indices of the relevant nodes in the original planarization
        int startingIndex = router.getNodeIndex(inserted.source());
        // A chain covers the levels from its face index up to one below the face's top level, so
        // the target is reached one row below its own level; for example, level 4 becomes row 3.
        int endingIndex = router.getNodeIndex(inserted.target()) - 1;

        // add a source and a target node
        Node superNode = routingGraph.createNode();
        router.setLabel(superNode, "S" + startingIndex);
        Node endPoint = routingGraph.createNode();
        router.setLabel(endPoint, "E" + endingIndex);

        EdgeMap correspondList = routingGraph.createEdgeMap();

        // connect the starting node to the face diagonals incident to it
        Trace.log(this, 0, "Connect start and endnode: ");
        Edge guideEdge = null, guideEndEdge = null;
        for (EdgeCursor cursor = inserted.source().adjacentEdges(); cursor.valid(); cursor.next())
        {
            BendInfo leftNode = planarization.getBend(cursor.current());
            List side = router.getEdgeSideNodes(cursor.current());
            // Joins only faces whose chain has a node at this level. For a face index of 2 and a
            // chain of 3 nodes, levels 2 to 4 qualify and level 5 is skipped.
            if (!(router.getFaceIndex(leftNode) > startingIndex || router.getFaceIndex(leftNode)
                    + side.size() <= startingIndex))
            {
                int correctRowIndex = startingIndex - router.getFaceIndex(leftNode);
                Edge trCross = routingGraph.createEdge(superNode, (Node) side.get(correctRowIndex));
                router.assignCost(trCross, 0);
                // Each start or end connector remembers the planar edge it came from; this is used
                // below to find the routing roots.
                correspondList.set(trCross, cursor.current());
                // For the designated source on the outer face, both outer chains are reachable,
                // and the connector on the edge's own side becomes the guide edge.
                if (inserted.source() == sourceNode && router.isOuterFace(side) == true)
                {
                    Edge oppositeCross = routingGraph.createEdge(superNode, (Node) router.oppositeSide(side).get(
                            correctRowIndex));
                    router.assignCost(oppositeCross, 0);
                    correspondList.set(oppositeCross, cursor.current());
                    guideEdge = trCross;
                }
            }
        }

        // connect the end node to the face diagonals incident to it
        for (EdgeCursor cursor = inserted.target().adjacentEdges(); cursor.valid(); cursor.next())
        {
            BendInfo leftNode = planarization.getBend(cursor.current());
            List side = router.getEdgeSideNodes(cursor.current());
            if (!(router.getFaceIndex(leftNode) > endingIndex || router.getFaceIndex(leftNode)
                    + side.size() <= endingIndex))
            {
                int correctRowIndex = endingIndex - router.getFaceIndex(leftNode);
                Edge trCross = routingGraph.createEdge((Node) side.get(correctRowIndex), endPoint);
                router.assignCost(trCross, 0);
                correspondList.set(trCross, cursor.current());
                // The same dual link is made at the end node for the designated target, and the
                // connector on the edge's own side becomes guideEndEdge.
                if (inserted.target() == targetNode && router.isOuterFace(side) == true)
                {
                    Edge oppositeCross = routingGraph.createEdge((Node) router.oppositeSide(side).get(correctRowIndex),
                            endPoint);
                    router.assignCost(oppositeCross, 0);
                    correspondList.set(oppositeCross, cursor.current());
                    guideEndEdge = trCross;
                }
            }
        }

        // execute the shortest path algorithm
        Trace.log(this, 0, "Calculate shortest path: ");
        EdgeList route = ShortestPaths.shortestPath(routingGraph, superNode, endPoint, true,
                router.getNodeAttributes());

        // convert the result edge vector of the routing graph back into a vector of original edges
        EdgeList result = new EdgeList();
        // Routes only climb the levels, so there is none for an inserted edge whose source is
        // not below its target (one labelled 1 counts in the levels and is, unless it closes a
        // cycle); the edge then stays out and the caller gets an empty list.
        if (route.isEmpty())
            return result;

        // Only diagonals have a mirror entry, so chain links and connectors are skipped and the
        // result lists the crossed planar edges in path order.
        for (EdgeCursor cursor = route.cursor(); cursor.valid(); cursor.next())
        {
            Edge cross = router.getMirrorEdge(cursor.current());
            if (cross != null)
            {
                result.add(cross);

                Trace.log(this, 0, "Cross Edge: " + cross);
            }
        }

        // find the real edges along the crossed edges of the result path
        Segment converter = new Segment(planarization);
        // The first path edge is a start connector. Its planar edge locates a cursor at the
        // source, which steps back to the previous adjacent edge, and that edge's mirror becomes
        // the starting root. The end root is found the same way.
        Edge s2TRoot = (Edge) correspondList.get(route.first());
        EdgeCursor cursor = inserted.source().cursorAt(s2TRoot);

        cursor.prev();
        s2TRoot = planarization.getMirrorEdge(cursor.current());
        Edge t2SRoot = (Edge) correspondList.get(route.last());
        cursor = inserted.target().cursorAt(t2SRoot);

        cursor.prev();
        t2SRoot = planarization.getMirrorEdge(cursor.current());
        EdgeList rerouted = converter.reroute(result, s2TRoot, t2SRoot, inserted);

        routingGraph.disposeEdgeMap(correspondList);

        // store important information from routing graph
        if (route.first() == guideEdge)
        {
            Edge bestOutEdge = (Edge) rerouted.first();
            if (bestOutEdge.source() == sourceNode)
                sideMap.setSecondEdge(sourceNode, bestOutEdge);
            else
                sideMap.setSecondEdge(sourceNode, planarization.getMirrorEdge(bestOutEdge));
        }

        if (route.last() == guideEndEdge)
        {
            // In the same way, when the path enters through guideEndEdge, the last rerouted edge
            // is stored as targetNode's first edge, taking the mirror when its source is not
            // targetNode.
            Edge bestInEdge = (Edge) rerouted.last();
            if (bestInEdge.source() == targetNode)
                sideMap.setFirstEdge(targetNode, bestInEdge);
            else
                sideMap.setFirstEdge(targetNode, planarization.getMirrorEdge(bestInEdge));
        }

        // remove superflous bend
        planarization.commitLayout();
        // Commits the layout, then removes the bend that holds the stored second edge of
        // sourceNode.
        planarization.removeBend(planarization
                .getBend(sideMap.getSecondEdge(sourceNode)));

        // The router's maps are disposed only after every lookup on it is done; the crossed planar
        // edges are returned, not the rerouted list.
        router.release();
        return result;
    }

    /**
     * Becomes the router's unit-cost flags on the next computeRoute.
     */
    public void setEndCost(EdgeMap newDV)
    {
        endCost = newDV;
    }

    /**
     * Becomes the router's heavy-cost flags on the next computeRoute.
     */
    public void setStartCost(EdgeMap newDV)
    {
        startCost = newDV;
    }
}
