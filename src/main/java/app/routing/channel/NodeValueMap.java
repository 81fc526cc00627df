package app.routing.channel;

import graph.util.EdgeFilter;

import java.util.HashMap;

class NodeValueMap extends EdgeFilter {
  private HashMap values;

  /**
   * Values keyed by node, segment or sweep box; get returns null for any key that was never put.
   */
  public NodeValueMap() {
    values = new HashMap();
  }

  public void put(Object key, Object value) {
    values.put(key, value);
  }

  @Override
  public Object get(Object key) {
    return values.get(key);
  }
}
