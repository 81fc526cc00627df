package app.layout;

import collect.linked.CapacityMap;
import graph.util.EdgeFilter;

/**
 * Returns the mapped value of a key, or the key itself if there is none.
 */
class FallbackMapper extends EdgeFilter {
  final Ordering.Context context;
  final CapacityMap map;

  FallbackMapper (Ordering.Context context, CapacityMap map) {
    this.context = context;
    this.map     = map;
  }

  @Override
  public Object get (Object key) {
    // A null map or an unmapped key gives back the key itself, so a key mapped to null can't be
    // told apart from an unmapped one.
    return (map == null || map.get(key) == null) ? key : map.get(key);
  }
}
