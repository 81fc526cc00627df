package app.layout;

import collect.linked.Node;
import java.util.Comparator;

/**
 * Compares route nodes by their own value and graph nodes by the value
 * stored at their index.
 */
class LengthComparator implements Comparator {
  final RouteNode owner;
  final float[] values;

  LengthComparator(RouteNode owner, float[] values) {
    this.owner=owner;
    this.values = values;
  }
  
  @Override
  public int compare(Object n1, Object n2) {
    float val1;
    float val2;
    // Route nodes carry their own value; any other object is treated as a graph node and looked up
    // in values by index.
    if (n1 instanceof RouteNode)
      val1=((RouteNode)n1).value;
    else
      val1=values[((Node)n1).index()];
    if (n2 instanceof RouteNode)
      val2=((RouteNode)n2).value;
    else
      val2=values[((Node)n2).index()];
    // NaN values compare as equal to everything.
    return (val1<val2) ? -1
      : (val1>val2) ? 1 : 0;
  }
}
