/*
 * Orders edges by the position that the owning placer's layout data stores for each edge's target
 * node; the source ends are never read.
 */
package app.layout;

import collect.linked.Edge;
import graph.util.DoubleCompare;
import java.util.Comparator;

class EdgeEndpointComparator implements Comparator {
  final SimplexNodePlacer owner;

  EdgeEndpointComparator(final SimplexNodePlacer owner) {
    this.owner = owner;
  }

  @Override
  public int compare(Object ao, Object bo) {
    // Both arguments are cast to edges, so any other object throws ClassCastException.
    return DoubleCompare.compare(owner.layoutData.dataOf(((Edge) ao).target()).getPosition(),
            owner.layoutData.dataOf(((Edge) bo).target()).getPosition());
  }
}
