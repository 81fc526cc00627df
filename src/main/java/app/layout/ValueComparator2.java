/*
 * Orders nodes by the layer index held in their node info, so a node in a lower-numbered layer
 * sorts before one in a higher-numbered layer.
 */
package app.layout;

import collect.linked.Node;
import graph.util.DoubleCompare;
import java.util.Comparator;

class ValueComparator2 implements Comparator {
  final LayoutValues.NodeValues context;
  final NodeInfoMap nodeInfo;

  ValueComparator2(final LayoutValues.NodeValues context, final NodeInfoMap nodeInfo) {
    this.context = context;
    this.nodeInfo = nodeInfo;
  }

  @Override
  public int compare(Object ao, Object bo) {
    // Only the info map decides the order here; each node's layer index is read straight from its
    // data.
    return DoubleCompare.compare(nodeInfo.dataOf((Node)ao).getLayerIndex(), nodeInfo.dataOf((Node)bo).getLayerIndex());
  }
}
