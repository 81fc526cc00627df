/*
 * Builds in its own graph (the superclass one) a routing graph over the faces, called bends here,
 * of a planarization. Planar nodes get levels from assignLevels. Each inner face gets a chain of
 * routing nodes, one per level step between its lowest and highest level, and the outer face gets
 * two chains, left and right. Consecutive chain nodes are joined at zero cost. For each planar
 * edge, diagonals join the chains of its two faces at every level step the edge spans; each
 * diagonal costs 1, 10 or 100 and remembers the planar edge it crosses. routeEdge must run before
 * the index, side and mirror queries return built data, and release disposes the maps afterwards.
 */
package app.layout.router;

import app.layout.planar.BendInfo;
import app.layout.planar.ElementCursor;
import app.layout.planar.GraphLayoutHost;
import app.layout.planar.NodeAttributes;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a routing graph from the given planar representation of a graph, which is used to
 * calculate shortest routes for an edge to be inserted.
 */
public class FaceRouter extends GraphLayoutHost
{
    /**
     * The planarization's graph; super.getGraph() is the separate routing graph.
     */
    private Graph                graph;
    /**
     * Level of each planar node, written by assignLevels.
     */
    private DataMap              nodeIndex;
    /**
     * The two chains standing for the outer face, filled in step with each other so that both have
     * equal length.
     */
    private List                 leftNodes,
                                 rightNodes;
    private GraphLayoutHost      planarization;
    /**
     * Optional flags per planar edge: a unit flag makes a crossing cost 1, and a heavy flag makes
     * it cost 100.
     */
    private EdgeMap              unitCostEdges  = null,
                                 heavyCostEdges = null;
    /**
     * Label per routing node: a string for outer-chain and terminal nodes, and the int level for
     * inner-chain nodes.
     */
    private final DataMap        nodeLabels;
    /**
     * Holds the cost of each routing edge, which is the weight map used by the shortest-path
     * search.
     */
    private EdgeMap              nodeAttributes;
    /**
     * faceChains maps each inner face to its chain list, and faceIndices maps each face to the
     * level of its first chain node.
     */
    private NodeAttributes       auxMap,
                                 faceChains,
                                 faceIndices;
    /**
     * Maps each diagonal to the planar edge it crosses; zero-cost chain edges have no entry.
     */
    private EdgeMap              mirrorEdges;
    protected int                levelCount    = 0;
    EdgeCostModel                costModel;

    public FaceRouter(GraphLayoutHost planarization, EdgeCostModel newCostModel)
    {
        super(new Graph());
        this.planarization = planarization;
        graph = this.planarization.getGraph();
        costModel = newCostModel;
        nodeIndex = graph.createNodeMap();
        leftNodes = new ArrayList();
        rightNodes = new ArrayList();
        // These maps belong to the routing graph, while nodeIndex belongs to the planar graph.
        nodeLabels = super.getGraph().createNodeMap();
        nodeAttributes = super.getGraph().createEdgeMap();
        faceChains = planarization.newNodeAttributes();
        auxMap = planarization.newNodeAttributes();
        mirrorEdges = super.getGraph().createEdgeMap();
    }

    private void setChain(BendInfo bend, List chain)
    {
        faceChains.putObject(bend, chain);
    }

    private List getChain(BendInfo bend)
    {
        return (List) faceChains.get(bend);
    }

    /**
     * Visits the nodes in the DFS order that SideFilter permits, which follows only edges labelled
     * 1. It sets each listed node to -1 first, then gives each node one more than the highest
     * level among its neighbours. A neighbour still at -1 adds nothing, so a node with no leveled
     * neighbour gets 0. For a path u-v-w visited in that order, the levels are 0, 1 and 2, and the
     * method returns 2.
     */
    int assignLevels(DataMap levels)
    {
        int level = 0;

        // compute set of processable nodes
        SideFilter filter = new SideFilter(this);
        NodeList nodes = DfsOrder.dfsOrder(graph, filter);

        for (NodeCursor cursor = nodes.cursor(); cursor.valid(); cursor.next())
            levels.setInt(cursor.current(), -1);

        for (NodeCursor cursor = nodes.cursor(); cursor.valid(); cursor.next())
        {
            Node currentNode = cursor.current();
            int maxPreLevel = -1;
            for (NodeCursor neighbours = currentNode.neighbors(); neighbours.valid(); neighbours
                    .next())
                maxPreLevel = Math.max(maxPreLevel, levels.getInt(neighbours.current()));

            maxPreLevel++;
            levels.setInt(currentNode, maxPreLevel);
            level = Math.max(level, maxPreLevel);
        }
        return level;
    }

    /**
     * Maps one outer chain to the other; any list that matches neither outer chain is rejected
     * with an exception.
     */
    protected List oppositeSide(List side)
    {
        if (side.equals(leftNodes))
            return rightNodes;
        else if (side.equals(rightNodes))
            return leftNodes;
        else
            throw new RuntimeException("given vector equals neither the left nor the right outer "
                    + "face vector!");
    }

    protected void assignCost(Edge edge, double cost)
    {
        nodeAttributes.setDouble(edge, cost);
    }

    /**
     * Builds the whole routing graph for one insertion. The inserted edge is added to the context
     * only while levels are computed, and is removed again at the end, so the caller's list ends
     * as it began.
     */
    public void routeEdge(Edge inserted, EdgeList context)
    {
        Graph routingGraph = super.getGraph();

            // The context edges, including the inserted one, are shown so the levels account for
            // them. They are then hidden again, so faces and diagonals are built from the
            // remaining edges only.
            context.add(inserted);
            for (EdgeCursor cursor = context.cursor(); cursor.valid(); cursor.next())
                graph.showEdge(cursor.current());

            // create index for the planar graph
            levelCount = assignLevels(nodeIndex);

            for (EdgeCursor cursor = context.cursor(); cursor.valid(); cursor.next())
                graph.hideEdge(cursor.current());

            faceIndices = planarization.newNodeAttributes();
            ElementCursor cursor = planarization.bendCursor();
            while (cursor.valid())
            {
                BendInfo currentFace = cursor.currentElement();
                // For a face with edges whose sources have levels 2 and 3 and whose targets have
                // levels 3 and 5, lower is 2 and upper is 5. That gives three chain nodes for
                // levels 2, 3 and 4. A face with no edges keeps MAX_VALUE and 0 and gets no nodes.
                int lowerIndex = Integer.MAX_VALUE;
                int upperIndex = 0;
                for (EdgeCursor etCursor = currentFace.getEdges(); etCursor.valid(); etCursor.next())
                {
                    Edge currentEdge = etCursor.current();
                    Node startingNode = currentEdge.source();
                    Node endingNode = currentEdge.target();
                    lowerIndex = Math.min(lowerIndex, getNodeIndex(startingNode));
                    upperIndex = Math.max(upperIndex, getNodeIndex(endingNode));
                }

                // Assign the index the front new nodes will get
                faceIndices.putInt(currentFace, lowerIndex);

                // Handle the two outer vertex vectors
                if (currentFace == planarization.getOuterBend())
                {
                    // The outer face gets one node per level on both the left and the right chain,
                    // labelled LO or RO followed by the level.
                    for (int i = 0; i < upperIndex - lowerIndex; i++)
                    {
                        // add to the left vertex vector
                        Node newLNode = routingGraph.createNode();
                        leftNodes.add(newLNode);
                        setLabel(newLNode, "LO" + (lowerIndex + i));
                        // add to the right vertex vector
                        Node newRNode = routingGraph.createNode();
                        rightNodes.add(newRNode);
                        setLabel(newRNode, "RO" + (lowerIndex + i));
                    }
                }
                else
                {
                    List faceSide = new ArrayList(upperIndex - lowerIndex);
                    for (int i = 0; i < upperIndex - lowerIndex; i++)
                    {
                        Node newNode = routingGraph.createNode();
                        nodeLabels.setInt(newNode, lowerIndex + i);
                        faceSide.add(newNode);
                    }
                    setChain(currentFace, faceSide);
                }
                cursor.next();
            }
            // Connect the chain nodes of the inner faces at zero cost
            cursor = planarization.bendCursor();
            while (cursor.valid())
            {
                BendInfo currentFace = cursor.currentElement();
                if (currentFace.equals(planarization.getOuterBend()) == false)
                {
                    List faceSide = getChain(currentFace);
                    // Zero-cost links let a route move along a face between levels without
                    // crossing any edge.
                    for (int i = 1; i < faceSide.size(); i++)
                    {
                        Edge decouple = routingGraph.createEdge((Node) faceSide.get(i - 1), (Node) faceSide
                                .get(i));
                        assignCost(decouple, 0);
                    }
                }
                cursor.next();
            }

            // Add connections among the vertex vectors of the outer face
            for (int i = 1; i < leftNodes.size(); i++)
            {
                Edge decouple = routingGraph.createEdge((Node) leftNodes.get(i - 1), (Node) leftNodes.get(i));
                assignCost(decouple, 0);
            }
            for (int i = 1; i < rightNodes.size(); i++)
            {
                Edge decouple = routingGraph.createEdge((Node) rightNodes.get(i - 1), (Node) rightNodes.get(i));
                assignCost(decouple, 0);
            }

            // Create a diagonal for each edge with cost defined by unitCostEdges and heavyCostEdges
            for (EdgeCursor cursor1 = graph.edges(); cursor1.valid(); cursor1.next())
            {
                // Each visible planar edge is paired with its mirror, and the two faces bordering
                // it are looked up through the bends of the two.
                Edge cross = cursor1.current();
                Edge mirror = planarization.getMirrorEdge(cursor1.current());
                BendInfo sourceLeftFace = planarization.getBend(cross);
                BendInfo targetLeftFace = planarization.getBend(mirror);
                List sourceFaceSide = getEdgeSideNodes(cross);
                List targetFaceSide = getEdgeSideNodes(mirror);
                if (sourceFaceSide == null)
                    sourceFaceSide = leftNodes;
                if (targetFaceSide == null)
                    targetFaceSide = rightNodes;
                // The outer face also has a face index, so the offsets below work for the outer
                // chains too.
                int sourceFaceIndex = faceIndices.getInt(sourceLeftFace);
                int targetFaceIndex = faceIndices.getInt(targetLeftFace);

                // Calculate the boundaries between which we have to connect the two sides
                int startingIndex = Math.min(getNodeIndex(cross.source()), getNodeIndex(cross.target()));
                int endingIndex = Math.max(getNodeIndex(cross.source()), getNodeIndex(cross.target()));

                // Connect the two sides as described above
                for (int j = startingIndex; j < endingIndex; j++)
                {
                    // The chain position is the level minus the face's first level. For an edge
                    // spanning levels 1 to 3, with faces starting at levels 0 and 1, j=1 joins
                    // source node 1 with target node 0, and j=2 joins source node 2 with target
                    // node 1.
                    Edge s2tDiagonal = routingGraph.createEdge((Node) sourceFaceSide.get(j - sourceFaceIndex),
                            (Node) targetFaceSide.get(j - targetFaceIndex));

                    // Calculate the cost...
                    double cost;
                    // The unit flag is checked on the crossed edge alone and takes precedence,
                    // while the heavy flag counts on either direction. An edge with no flag set
                    // costs 10.
                    if (unitCostEdges != null && unitCostEdges.getBool(cross))
                        cost = 1.0;
                    else if (heavyCostEdges != null
                            && (heavyCostEdges.getBool(cross) || heavyCostEdges.getBool(mirror)))
                        cost = 100;
                    else
                        cost = 10;
                    assignCost(s2tDiagonal, cost);
                    setMirrorEdge(s2tDiagonal, cross);
                }
            }
        // The layout is committed before the inserted edge is taken out of the context again.
        planarization.commitLayout();
        context.remove(inserted);
    }

    public void setUnitCostEdges(EdgeMap newDV)
    {
        unitCostEdges = newDV;
    }

    protected void setLabel(Node node, Object label)
    {
        nodeLabels.set(node, label);
    }

    protected int getFaceIndex(BendInfo face)
    {
        return faceIndices.getInt(face);
    }

    public void setHeavyCostEdges(EdgeMap newDV)
    {
        heavyCostEdges = newDV;
    }

    protected boolean isOuterFace(List face)
    {
        return face.equals(leftNodes) || face.equals(rightNodes);
    }

    protected void setMirrorEdge(Edge edge, Edge mirror)
    {
        mirrorEdges.set(edge, mirror);
    }

    /**
     * Disposes the maps created in the constructor and in routeEdge, so it belongs after routeEdge
     * and after all queries.
     */
    @Override
    public void release()
    {
        GraphLayoutHost routingGraph = this;
        graph.disposeNodeMap(nodeIndex);
        routingGraph.getGraph().disposeEdgeMap(nodeAttributes);
        planarization.disposeNodeAttributes(faceChains);
        planarization.disposeNodeAttributes(faceIndices);
        routingGraph.getGraph().disposeEdgeMap(mirrorEdges);
        super.release();
    }

    protected int getNodeIndex(Node n)
    {
        return nodeIndex.getInt(n);
    }

    protected EdgeMap getNodeAttributes()
    {
        return nodeAttributes;
    }

    /**
     * An edge whose face has no chain, which is the outer face, falls back to the left chain when
     * its cost label is 1 and to the right chain otherwise.
     */
    protected List getEdgeSideNodes(Edge cross)
    {
        List result = getChain(planarization.getBend(cross));
        if (result == null)
            if (costModel.getLabel(cross)==1)
                return leftNodes;
            else
                return rightNodes;
        else
            return result;
    }

    public List getSideNodes(Edge cross)
    {
        return getEdgeSideNodes(cross);
    }

    public Edge getMirrorEdge(Edge edge)
    {
        return (Edge) mirrorEdges.get(edge);
    }
}
