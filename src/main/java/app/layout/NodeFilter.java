package app.layout;

import collect.linked.Node;
import graph.util.EdgeFilter;

/**
 * Passes nodes through and maps every other key to null.
 */
class NodeFilter extends EdgeFilter {
  final Ordering.Context context;

  NodeFilter (Ordering.Context context) {
    this.context = context;
  }

  @Override
  public Object get (Object key) {
    // A node is returned unchanged; any other key, and also null, gives null.
    return (key instanceof Node) ? key : null;
  }
}
