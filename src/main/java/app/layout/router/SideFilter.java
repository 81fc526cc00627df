package app.layout.router;

import collect.linked.Edge;
import graph.util.EdgeFilter;

/**
 * Filter that accepts the edges whose label in the cost model is 1.
 */

class SideFilter extends EdgeFilter{
  final FaceRouter owner;

  SideFilter(FaceRouter owner) {
    this.owner = owner;
  }
  @Override
  public boolean accept(Object obj)
  {
    // The cast assumes the filter is only ever applied to edges; any other object throws
    // ClassCastException.
    return owner.costModel.getLabel((Edge)obj)==1;
  }
}
