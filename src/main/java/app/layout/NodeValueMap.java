/*
 * Exposes the flags of a LayoutFlags source as a lookup keyed by node, through the EdgeFilter get
 * method.
 */
package app.layout;

import app.labeling.placement.LayoutFlags;
import collect.linked.Node;
import graph.util.EdgeFilter;

class NodeValueMap extends EdgeFilter {
  final LayoutValues.EdgeValues owner;
  final LayoutFlags source;

  NodeValueMap(final LayoutValues.EdgeValues owner, final LayoutFlags source) {
    this.owner = owner;
    this.source = source;
  }

  @Override
  public Object get(Object key) {
    // A null key returns null without consulting the source; any other key must be a node.
    if (key == null) {
      return null;
    }
    return source.flagOf((Node) key);
  }
}
