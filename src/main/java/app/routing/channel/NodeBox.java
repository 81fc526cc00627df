/*
 * Holds a sweep box's scan position, extent, event type and id, which are fixed at construction.
 * It also has a data slot that can be changed at any time and two segment lists that fill as
 * patches are assigned.
 */
package app.routing.channel;

import collect.linked.DoubleLinkedList;

/**
 * A box of the sweep: an event or an open region between obstacles. The position is the scan
 * coordinate where the box starts (or, for a close event, ends), low and high its extent across
 * the scan; type 8 opens, -8 closes. The id tells boxes apart that share their coordinates.
 */
class NodeBox {
  private final double position;
  private final double low;
  private final double high;
  private final byte type;
  private final long id;
  private Object data;

  /** The patches on this box's side, handed on to the patch the box ends in. */
  DoubleLinkedList sideList = new DoubleLinkedList();

  /** The patches on the other side. */
  DoubleLinkedList otherSideList = new DoubleLinkedList();

  NodeBox(double position, double low, double high, byte type, long id) {
    this.position = position;
    this.low = low;
    this.high = high;
    this.type = type;
    this.id = id;
  }

  double getPosition() {
    return position;
  }

  double getLow() {
    return low;
  }

  double getHigh() {
    return high;
  }

  byte getType() {
    return type;
  }

  long getId() {
    return id;
  }

  /** The node or edge of an obstacle, or the patch a sweep box ended in. */
  Object getData() {
    return data;
  }

  void setData(Object data) {
    this.data = data;
  }

  /**
   * Segments are appended, so each list keeps the order in which addSide was called. A segment
   * added twice appears twice.
   */
  void addSide(boolean isSame, Segment segment) {
    if (isSame)
      sideList.add(segment);
    else
      otherSideList.add(segment);
  }

  @Override
  public String toString() {
    // Prints, for example, [3 at 10.0: 2.0..5.0], so boxes that share their coordinates can still
    // be told apart by id.
    return "[" + id + " at " + position + ": " + low + ".." + high + "]";
  }
}
