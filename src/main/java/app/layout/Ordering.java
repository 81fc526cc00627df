package app.layout;

/**
 * An ordering of items seen from its two sides; its helpers (OrderingSideMapper, and FallbackMapper,
 * NodeFilter, OrderComparator through a Context) map keys and compare by order values.
 */
class Ordering {
  /** The two sides of an ordering. */
  enum Side { FORWARD, BACKWARD }

  /** The state an ordering's key mappers and comparators belong to. */
  static class Context {
  }
}
