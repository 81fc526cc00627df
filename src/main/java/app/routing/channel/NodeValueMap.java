package app.routing.channel;

import app.geom.Segment2;
import graph.util.EdgeFilter;

import java.util.HashMap;

class NodeValueMap extends EdgeFilter {
  private HashMap values;

  /**
   * Values keyed by Segment2; get returns null for any key that was never put.
   */
  public NodeValueMap() {
    values = new HashMap();
  }

  public void put(Segment2 key, Object value) {
    values.put(key, value);
  }

  @Override
  public Object get(Object key) {
    return values.get(key);
  }
}
