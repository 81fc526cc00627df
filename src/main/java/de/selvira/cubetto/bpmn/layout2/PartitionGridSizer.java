/*
 * Sizes the partition grid from the tree of type-12 nodes, using the parent relation under
 * EdgeCutterStage.nodeIdPool. applyLayout counts the leaves, the roots and the deepest level. It
 * then registers a LayoutCell under LayoutCell.LAYOUT_KEY as a constant provider, which
 * PartitionGridPlacer reads. Example: a root with two leaf children plus a lone root gives 3
 * leaves, 1 spacer and depth 2, so the grid is 5 by 3, with the axes swapped by the vertical flag.
 * The static helpers are shared with PartitionGridPlacer.
 */
package de.selvira.cubetto.bpmn.layout2;

import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.DataMap;
import app.labeling.LayouterBase;
import app.layout.LayoutCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PartitionGridSizer extends app.labeling.AbstractLayouter {

    boolean vertical;

    public PartitionGridSizer(byte direction) {
        vertical = direction == 1;
    }

    /**
     * Counts nodes of the list that have no child within the list. Each node triggers a full scan
     * of the list, so the cost is quadratic.
     */
    public static int countLeaves(collect.linked.Graph graph, List<Node> nodes) {
        int leaves = 0;
        DataMap parents = (DataMap) graph.getDataProvider(EdgeCutterStage.nodeIdPool);

        for (Node node : nodes) {
            List<Node> children = childrenOf(node, nodes, parents);
            if (children != null && children.size() == 0) {
                leaves++;
            }
        }
        return leaves;
    }

    /**
     * Returns depth plus the number of ancestors, so a root gives 0 when started at 0 and 1 when
     * started at 1.
     */
    public static int depthOf(Node node, int depth) {
        Node parent = (Node) ((DataMap) node.graph().getDataProvider(EdgeCutterStage.nodeIdPool)).get(node);
        if (parent == null) {
            return depth;
        }
        return depthOf(parent, depth + 1);
    }

    /**
     * Collects type-12 nodes and sorts them by the index map. Because the sort is stable, ties
     * stay in cursor order.
     */
    public static List<Node> collectNodes(collect.linked.Graph inputGraph) {
        List<Node> nodes = new ArrayList<Node>();
        DataMap nodeType = (DataMap) inputGraph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");

        NodeCursor nodeList;
        Node current;

        nodeList = inputGraph.nodes();
        while (nodeList.ok()) {
            current = nodeList.node();
            if (nodeType.getInt(current) == 12) {
                nodes.add(nodeList.node());
            }
            nodeList.next();
        }

        DataMap indexProvider = (DataMap) inputGraph.getDataProvider("BpmnElementPlacerStage_BPMN_NODE_INDEX");
        Collections.sort(nodes, new IndexComparator(indexProvider));

        return nodes;
    }

    /**
     * Returns the direct children in list order, compared by node identity.
     */
    public static List<Node> childrenOf(Node node, List<Node> nodes, DataMap parents) {
        List<Node> children = new ArrayList<Node>();

        for (Node current : nodes) {
            if (parents.get(current) == node) {
                children.add(current);
            }
        }
        return children;
    }

    public static List<Node> rootNodes(collect.linked.Graph graph, List<Node> nodes) {
        List<Node> rootNodes = new ArrayList<Node>();
        DataMap parentMap = (DataMap) graph.getDataProvider(EdgeCutterStage.nodeIdPool);

        for (Node current : nodes) {
            if (parentMap.get(current) == null) {
                rootNodes.add(current);
            }
        }
        return rootNodes;
    }

    @Override
    public void applyLayout(LayouterBase layouterBase) {

        List<Node> nodes = collectNodes((collect.linked.Graph) layouterBase);
        List<Node> rootNodes = rootNodes(layouterBase, nodes);

        int leaves = countLeaves(layouterBase, nodes);
        int rootNodeCount = rootNodes.size();
        // One spacer is counted between each pair of roots, whatever spacing the placer uses.
        int spacingRootNodes = rootNodeCount > 0 ? rootNodeCount - 1 : 0;

        int height = 0;

        for (Node node : nodes) {
            int nodeDepth = depthOf(node, 1);
            if (nodeDepth > height) {
                height = nodeDepth;
            }
        }

        LayoutCell partitionGrid;
        // For example, when no type-12 nodes exist the leaf count is zero and a 1x1 grid is used.
        if (leaves > 0) {
            if (vertical) {
                // The extra 1 on each axis gives room for the placer's fallback cell at the last
                // slot and level.
                partitionGrid = new LayoutCell(leaves + spacingRootNodes + 1, height + 1);
            } else {
                partitionGrid = new LayoutCell(height + 1, leaves + spacingRootNodes + 1);
            }
        } else {
            partitionGrid = new LayoutCell(1, 1);
        }

        layouterBase.addDataProvider(LayoutCell.LAYOUT_KEY, graph.util.DataProviders.constant(partitionGrid));
    }

    @Override
    public boolean canLayout(LayouterBase layouterBase) {
        return true;
    }

    /**
     * defineGridSize and apply both just run applyLayout.
     */
    public void defineGridSize(LayouterBase graph) {
        applyLayout(graph);
    }

    public void apply(LayouterBase graph) {
        applyLayout(graph);
    }
}
