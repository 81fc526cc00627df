/*
 * Holds an array of items, each with a position; the constructor keeps the caller's array itself,
 * so later changes to it show through.
 */
package app.labeling;

import app.geom.Point2;

/**
 * Items at positions, in target order; IndexComparator sorts their indices by x.
 */
class TargetOrderComparator {
  static final class Item {
    final Point2 position;

    Item(Point2 position) {
      this.position = position;
    }
  }

  final Item[] items;

  TargetOrderComparator(Item[] items) {
    this.items = items;
  }
}
