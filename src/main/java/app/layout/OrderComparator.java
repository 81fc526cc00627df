package app.layout;

import collect.linked.EdgeMap;
import graph.util.DoubleCompare;
import java.util.Comparator;

/**
 * Orders items by their order values in the given map.
 */
class OrderComparator implements Comparator {
  final Ordering.Context context;
  final EdgeMap orders;

  OrderComparator (Ordering.Context context, EdgeMap orders) {
    this.context = context;
    this.orders  = orders;
  }

  @Override
  public int compare (Object a, Object b) {
    // Order values are compared as doubles, with smaller values first.
    return DoubleCompare.compare(orders.getDouble(a), orders.getDouble(b));
  }
}
