/*
 * Sorts SimplexNodePlacer edge slots by the x coordinate of each slot's start position, through
 * DoubleCompare; both arguments must be EdgeSlot instances, or the cast throws ClassCastException.
 */
package app.layout;

import graph.util.DoubleCompare;
import java.util.Comparator;

/**
 * Orders the slots of in-edges from left to right by the x of their start position.
 */
class IncomingSlotComparator implements Comparator {
  final SimplexNodePlacer owner;

  IncomingSlotComparator(final SimplexNodePlacer owner) {
    this.owner = owner;
  }

  @Override
  public int compare(Object ao, Object bo) {
    return DoubleCompare.compare(((SimplexNodePlacer.EdgeSlot) ao).getStartPosition().x,
            ((SimplexNodePlacer.EdgeSlot) bo).getStartPosition().x);
  }
}
