/*
 * Compares EdgeSlots only by the x of getFirstPosition, ignoring y, so slots sharing an x compare
 * equal.
 */
package app.layout;

import graph.util.DoubleCompare;
import java.util.Comparator;

/**
 * Orders the slots of out-edges from left to right by the x of their first position.
 */
class OutgoingSlotComparator implements Comparator {
  final SimplexNodePlacer owner;

  OutgoingSlotComparator(final SimplexNodePlacer owner) {
    this.owner = owner;
  }

  @Override
  public int compare(Object ao, Object bo) {
    return DoubleCompare.compare(((SimplexNodePlacer.EdgeSlot) ao).getFirstPosition().x,
            ((SimplexNodePlacer.EdgeSlot) bo).getFirstPosition().x);
  }
}
