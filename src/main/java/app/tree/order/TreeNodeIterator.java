/*
 * Iterates over every node of the owner's graph through a node cursor, returning each node before
 * it advances. Removal is refused.
 */
package app.tree.order;

import collect.linked.Node;
import collect.linked.NodeCursor;

import java.util.Iterator;

class TreeNodeIterator implements Iterator
{

  // The ordering being iterated.
  final TreeOrdering owner;
  NodeCursor cursor;

  /**
   * The owner's graph must be set before the iterator is created, because the cursor is taken
   * here.
   */
  TreeNodeIterator( TreeOrdering owner ) {
    this.owner = owner;
    this.cursor = this.owner.graph.nodes();
  }

  @Override
  public boolean hasNext() {
    return cursor.valid();
  }

  @Override
  public Object next() {

    Node cRead;
    cRead = cursor.node();

    // Advance, returning the node read before.
    cursor.next();

    return cRead;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException(
      "You cannot remove an element from a tree ordering!");
  }
}
