/*
 * Stores the arc passed with each visited node into the caller-supplied predecessors map, keyed by
 * that node.
 */
package graph.flow;

import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.Node;

final class ArcRecorder extends ArcVisitor {

  final DataMap predecessors;


  ArcRecorder(DataMap predecessors) {
    this.predecessors = predecessors;
  }


  @Override
  protected void visit(Edge arc, Node x) {
    predecessors.set(x, arc);
  }
}
