/*
 * Groups two empty holder classes, for per-edge and per-node values.
 */
package app.layout;

/**
 * Per-edge and per-node value holders that the layout's value maps and comparators belong to
 * (NodeValueMap, ValueComparator2).
 */
class LayoutValues {
  static class EdgeValues {
  }

  static class NodeValues {
  }
}
