package de.selvira.cubetto.bpmn.layout2;

import collect.linked.s;
import collect.linked.t;
import collect.linked.v;
import app.labeling.G;
import app.layout.Ga;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PartitionGridSizer extends app.labeling.AbstractLayouter {

    boolean vertical;

    public PartitionGridSizer(byte direction) {
        vertical = direction == 1;
    }

    /**
     * Counts the nodes in the list that have no child in the same list.
     */
    public static int countLeaves(collect.linked.Graph graph, List<s> nodes) {
        int leaves = 0;
        v parents = (v) graph.e(EdgeCutterStage.nodeIdPool);

        for (s node : nodes) {
            List<s> children = childrenOf(node, nodes, parents);
            if (children != null && children.size() == 0) {
                leaves++;
            }
        }
        return leaves;
    }

    /**
     * Recursive count of ancestors, starting from depth; a root returns depth itself.
     */
    public static int depthOf(s node, int depth) {
        s parent = (s) ((v) node.g().e(EdgeCutterStage.nodeIdPool)).get(node);
        if (parent == null) {
            return depth;
        }
        return depthOf(parent, depth + 1);
    }

    /**
     * Collects only type 12 nodes and sorts them by the stored node index.
     */
    public static List<s> collectNodes(collect.linked.Graph inputGraph) {
        List<s> nodes = new ArrayList<s>();
        v nodeType = (v) inputGraph.e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");

        t nodeList;
        s current;

        nodeList = inputGraph.v();
        while (nodeList.a()) {
            current = nodeList.e();
            if (nodeType.b(current) == 12) {
                nodes.add(nodeList.e());
            }
            nodeList.next();
        }

        v indexProvider = (v) inputGraph.e("BpmnElementPlacerStage_BPMN_NODE_INDEX");
        Collections.sort(nodes, new IndexComparator(indexProvider));

        return nodes;
    }

    public static List<s> childrenOf(s node, List<s> nodes, v parents) {
        List<s> children = new ArrayList<s>();

        for (s current : nodes) {
            if (parents.get(current) == node) {
                children.add(current);
            }
        }
        return children;
    }

    public static List<s> rootNodes(collect.linked.Graph graph, List<s> nodes) {
        List<s> rootNodes = new ArrayList<s>();
        v parentMap = (v) graph.e(EdgeCutterStage.nodeIdPool);

        for (s current : nodes) {
            if (parentMap.get(current) == null) {
                rootNodes.add(current);
            }
        }
        return rootNodes;
    }

    /**
     * Sizes the grid as leaves plus root spacers plus one, by tree height plus one. Example: 5
     * leaves, 2 roots and height 3 give a 6 by 4 grid in vertical mode. With no leaves the grid is
     * 1 by 1.
     */
    @Override
    public void a(G layouterBase) {

        List<s> nodes = collectNodes((collect.linked.Graph) layouterBase);
        List<s> rootNodes = rootNodes(layouterBase, nodes);

        int leaves = countLeaves(layouterBase, nodes);
        int rootNodeCount = rootNodes.size();
        int spacingRootNodes = rootNodeCount > 0 ? rootNodeCount - 1 : 0;

        int height = 0;

        for (s node : nodes) {
            int nodeDepth = depthOf(node, 1);
            if (nodeDepth > height) {
                height = nodeDepth;
            }
        }

        Ga partitionGrid;
        if (leaves > 0) {
            if (vertical) {
                partitionGrid = new Ga(leaves + spacingRootNodes + 1, height + 1);
            } else {
                partitionGrid = new Ga(height + 1, leaves + spacingRootNodes + 1);
            }
        } else {
            partitionGrid = new Ga(1, 1);
        }

        layouterBase.a(Ga.a, g.e.h.a(partitionGrid));
    }

    @Override
    public boolean b(G layouterBase) {
        return true;
    }
}
