/*
 * Iterates over the edges of one node for a tree ordering, in the order of the node's edge cursor.
 * The cursor is taken once at construction, so later changes to the node are not seen. Removal is
 * rejected.
 */
package app.tree.order;

import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.Node;

import java.util.Iterator;

class TreeEdgeIterator implements Iterator
{

  // The ordering being iterated.
  final TreeOrdering ownerTree;
  final Node source;
  EdgeCursor cursor;

  TreeEdgeIterator( TreeOrdering ownerTree, Node source ) {
    this.ownerTree = ownerTree;
    this.source = source;

    // The edges of the source node.
    this.cursor = this.source.edges();
  }

  @Override
  public boolean hasNext() {
    return cursor.valid();
  }

  @Override
  public Object next() {
    // Reads the edge before advancing, so each call must be preceded by a true hasNext.
    Edge theEdge;

    theEdge = cursor.edge();
    cursor.next();

    // Return the edge.
    return theEdge;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException(
      "You cannot remove an element from a tree ordering!");
  }
}
