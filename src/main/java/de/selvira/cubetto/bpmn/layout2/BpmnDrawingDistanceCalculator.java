/*
 * Gives the cost between two nodes of a layer, with special handling for dummy nodes. If the
 * dummy-node data provider is missing, or either node is null, the inherited cost is used.
 * Otherwise the cost is zero whenever either node carries dummyNodeType in that provider, and the
 * inherited cost applies to every other pair.
 */
package de.selvira.cubetto.bpmn.layout2;

import collect.linked.Node;
import app.labeling.LayouterBase;
import app.layout.Layer;
import app.layout.NodeInfoMap;

public class BpmnDrawingDistanceCalculator extends app.layout.PenaltyCost {

    /**
     * Key of the per-node dummy marker. PartitionGridPlacer reads the same key, and treats a
     * marker value of dummyNodeType as a node to align beside its edge neighbour.
     */
    public static String dummyNodeKey = "BpmnDrawingDistanceCalculator_BPMN_DUMMY_NODE_DPKEY";
    public static int partitionSize = 4;
    public static int dummyNodeType = 8;

    @Override
    public double getCost(LayouterBase graph, Layer layer, NodeInfoMap nodeInfoMap, Node from, Node to) {
        // Get dummy node dp
        collect.linked.CapacityMap dpDummyNodes = graph.getDataProvider(dummyNodeKey);
        // Without the marker map there is nothing to compare, so the inherited cost is returned
        // before any map is read.
        if (dpDummyNodes == null || from == null || to == null) {
            return super.getCost(graph, layer, nodeInfoMap, from, to);
        }
        int fromType = dpDummyNodes.getInt(from);
        int toType = dpDummyNodes.getInt(to);
        // Node types come from the BPMN node-type provider. Type 12 is the value
        // PartitionGridSizer collects as grid nodes.
        collect.linked.CapacityMap dpDummyNode = graph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
        int fromDummyType = dpDummyNode.getInt(from);
        int toDummyType = dpDummyNode.getInt(to);

        if (fromDummyType == 12 && toType == dummyNodeType) {
            return 0;
        }
        if (toDummyType == 12 && fromType == dummyNodeType) {
            return 0;
        }
        if (toType == dummyNodeType && fromType == dummyNodeType) {
            return 0;
        }
        // This test covers all three cases above. For example, fromType 8 and toType 3 gives cost
        // 0, while 3 and 5 go on to the inherited cost.
        if (toType == dummyNodeType || fromType == dummyNodeType) {
            return 0;
        }
        return super.getCost(graph, layer, nodeInfoMap, from, to);
    }
}
