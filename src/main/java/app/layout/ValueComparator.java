/*
 * Compares two items by the double values a DataMap holds for them, so any Comparator-based sort
 * orders items by those values.
 */
package app.layout;

import collect.linked.DataMap;
import graph.util.DoubleCompare;
import java.util.Comparator;

/**
 * Orders items by their values in the given map.
 */
class ValueComparator implements Comparator {
  final Ordering.Context context;
  /**
   * Values are read anew on every comparison, not cached.
   */
  final DataMap   values;

  ValueComparator (Ordering.Context context, DataMap values) {
    this.context = context;
    this.values  = values;
  }

  @Override
  public int compare (Object a, Object b) {
    return DoubleCompare.compare(values.getDouble(a), values.getDouble(b));
  }
}
