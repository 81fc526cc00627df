/*
 * Orders nodes by the x coordinate of their label centre as the graph reports it, so the node with
 * the smaller x sorts first.
 */
package app.layout;

import app.labeling.LayouterBase;
import collect.linked.Node;
import graph.util.DoubleCompare;
import java.util.Comparator;

class PositionComparator implements Comparator {
  final EdgeGroupInfo owner;
  final LayouterBase graph;

  PositionComparator(final EdgeGroupInfo owner, final LayouterBase graph) {
    this.owner = owner;
    this.graph = graph;
  }

  @Override
  public int compare(Object ao, Object bo) {
    // Both arguments are cast to nodes, so any other object throws ClassCastException.
    return DoubleCompare.compare(graph.getLabelCenterX((Node)ao), graph.getLabelCenterX((Node)bo));
  }
}
