/*
 * Memoizes a graph's data provider for one key in an edge map, so each element's value is read
 * from the provider once.
 */
package app.util;

import collect.linked.CapacityMap;
import collect.linked.EdgeMap;
import collect.linked.Graph;

/**
 * Reads a graph's data provider under a key once per element and keeps the answers in a map.
 */
public class DataProviderCache {
    private final EdgeMap cache;
    private final Graph graph;
    private final CapacityMap provider;

    public DataProviderCache(EdgeMap cache, Graph graph, String key) {
        this.cache = cache;
        this.graph = graph;
        this.provider = graph.getDataProvider(key);
    }

    /** The provider's value for the element; asked once, then answered from the cache. */
    public Object get(Object element) {
        Object value = cache.get(element);
        // A null answer is stored as null, which reads as a miss, so the provider is asked again
        // next time; with no provider under the key only values already in the map come back.
        if (value == null && provider != null) {
            value = provider.get(element);
            cache.set(element, value);
        }
        return value;
    }

    /** Gives the cache map back to the graph. */
    public void dispose() {
        graph.disposeEdgeMap(cache);
    }
}
