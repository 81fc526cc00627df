/*
 * Compares NodeEvents by weight, then by the layout position of their nodes read from the owner's
 * layoutData, so that data must be filled before sorting.
 */
package app.layout;

import graph.util.DoubleCompare;
import java.util.Comparator;

/**
 * Orders the node sides whose edge slots are placed: sides with fewer edges first, so the
 * busier sides adapt to them; equal counts from left to right.
 */
class NodeEventComparator implements Comparator {
  final SimplexNodePlacer owner;

  NodeEventComparator(final SimplexNodePlacer owner) {
    this.owner = owner;
  }

  @Override
  public int compare(Object ao, Object bo) {
    SimplexNodePlacer.NodeEvent a = (SimplexNodePlacer.NodeEvent) ao;
    SimplexNodePlacer.NodeEvent b = (SimplexNodePlacer.NodeEvent) bo;
    // Weight decides first: weights 1 and 3 put 1 first whatever the positions. Equal weights and
    // equal positions compare equal.
    if (a.weight != b.weight)
      return DoubleCompare.compare(a.weight, b.weight);
    return DoubleCompare.compare(owner.layoutData.dataOf(a.node).getPosition(),
            owner.layoutData.dataOf(b.node).getPosition());
  }
}
