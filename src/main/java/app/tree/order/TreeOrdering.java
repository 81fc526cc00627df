/*
 * A Traversal that visits every graph node in cursor order and, for each node, yields its edges.
 * Setting a source does nothing extra.
 */
package app.tree.order;

import collect.linked.Graph;
import collect.linked.Node;

import java.util.Iterator;

class TreeOrdering extends Traversal
{

  TreeOrdering() {
    super();
  }

  TreeOrdering( Graph tree ) {
    super( tree );
  }

  @Override
  protected void onSourceSet() {

  }

  @Override
  Iterator iterator() {
    return new TreeNodeIterator( this );
  }

  @Override
  Iterator iteratorFrom( Node n ) {
    return new TreeEdgeIterator( this, n );
  }

}
