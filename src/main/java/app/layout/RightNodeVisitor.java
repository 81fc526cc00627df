/*
 * Compares edges by the positions of their source nodes, read from the owner's layoutData. Edges
 * from one source, or from sources at equal positions, compare equal.
 */
package app.layout;

import collect.linked.Edge;
import graph.util.DoubleCompare;
import java.util.Comparator;

/**
 * Orders in-edges by the layout position of their source nodes, ascending, so that the middle
 * in-edge of a node is the geometric middle one.
 */
class RightNodeVisitor implements Comparator {
  final SimplexNodePlacer owner;

  RightNodeVisitor(final SimplexNodePlacer owner) {
    this.owner = owner;
  }

  @Override
  public int compare(Object ao, Object bo) {
    return DoubleCompare.compare(owner.layoutData.dataOf(((Edge) ao).source()).getPosition(),
            owner.layoutData.dataOf(((Edge) bo).source()).getPosition());
  }
}
