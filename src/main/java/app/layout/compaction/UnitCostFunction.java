/*
 * Edge filter that gives every value the same cost of 1, ignoring the argument.
 */
package app.layout.compaction;

import graph.util.EdgeFilter;

class UnitCostFunction extends EdgeFilter {
  final KandinskyCompactor owner;

  UnitCostFunction(KandinskyCompactor owner) {
    this.owner = owner;
  }

  @Override
  public int cost(Object value) {
    return 1;
  }
}
