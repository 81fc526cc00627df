/*
 * Compares two items by the double priorities an EdgeMap holds for them, so any Comparator-based
 * sort orders items by priority.
 */
package app.layout;

import collect.linked.EdgeMap;
import graph.util.DoubleCompare;
import java.util.Comparator;

/**
 * Orders items by their priorities in the given map.
 */
class PriorityComparator implements Comparator {
  final Ordering.Context context;
  /**
   * Priorities are read anew on every comparison, not cached.
   */
  final EdgeMap priorities;

  PriorityComparator (Ordering.Context context, EdgeMap priorities) {
    this.context    = context;
    this.priorities = priorities;
  }

  @Override
  public int compare (Object a, Object b) {
    return DoubleCompare.compare(priorities.getDouble(a), priorities.getDouble(b));
  }
}
