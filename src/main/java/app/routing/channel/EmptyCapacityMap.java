/*
 * Makes an affected-edges map that gives the same positive answer for every key: TRUE, 1, 1.0 or
 * true, depending on which getter is called. Callers reading it therefore treat every edge as
 * affected.
 */
package app.routing.channel;

import collect.linked.CapacityMap;

/**
 * The affected-edges map used when the graph has none under the stage's key: every edge counts.
 */
class EmptyCapacityMap implements CapacityMap {
  private final OrthogonalSegmentDistributionStage owner;

  EmptyCapacityMap(OrthogonalSegmentDistributionStage owner) {
    this.owner = owner;
  }

  @Override
  public Object get(Object key) {
    return Boolean.TRUE;
  }

  @Override
  public int getInt(Object key) {
    return 1;
  }

  @Override
  public double getDouble(Object key) {
    return 1;
  }

  @Override
  public boolean getBoolean(Object key) {
    return true;
  }
}
