/*
 * Supplies traversal orders for the graph of a layout host: whole-graph iteration goes to
 * TreeNodeIterator over a TreeOrdering, and per-node iteration lists the node's edges from its
 * edge lists.
 */
package app.tree.order;

import app.layout.planar.GraphLayoutHost;
import collect.linked.EdgeCursor;
import collect.linked.Node;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Ordering that follows an embedding: nodes in graph order, and the edges of a node in the order
 * of its rotation, then the edges that have no place in the embedding yet.
 */
class GraphOrdering extends Traversal {

  final GraphLayoutHost host;

  GraphOrdering( GraphLayoutHost host ) {
    super( host.getGraph() );
    this.host = host;
  }

  @Override
  protected void onSourceSet() {

  }

  @Override
  Iterator iterator() {
    return new TreeNodeIterator( new TreeOrdering( graph ) );
  }

  @Override
  Iterator iteratorFrom( Node n ) {
    // Collects the out-list in order, then only those in-edges whose host.reverseOf is null; for
    // out-list [a] and in-list [b, c] where b has a reverse, the result is a, c.
    ArrayList edges = new ArrayList();
    for ( EdgeCursor c = n.outEdges(); c.ok(); c.next() )
      edges.add( c.edge() );
    for ( EdgeCursor c = n.inEdges(); c.ok(); c.next() )
      if ( host.reverseOf( c.edge() ) == null )
        edges.add( c.edge() );
    return edges.iterator();
  }
}
