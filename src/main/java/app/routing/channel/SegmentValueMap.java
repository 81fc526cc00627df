/*
 * Maps segments to values in a hash map read through EdgeFilter's get; unset keys yield null.
 */
package app.routing.channel;

import graph.util.EdgeFilter;

import java.util.HashMap;

class SegmentValueMap extends EdgeFilter {
  private HashMap values;

  public SegmentValueMap() {
    values = new HashMap();
  }

  public void put(Segment key, Object value) {
    values.put(key, value);
  }

  @Override
  public Object get(Object key) {
    return values.get(key);
  }
}
