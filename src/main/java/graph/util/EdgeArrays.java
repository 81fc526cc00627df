/*
 * Wraps an Edge array as a read-only data provider indexed by the index() of a Node key, such as
 * one edge per node.
 */
package graph.util;

import collect.linked.CapacityMap;
import collect.linked.Edge;

/**
 * Data providers over arrays of edges.
 */
public class EdgeArrays {
    private EdgeArrays() {
    }

    /** Provider that answers, for a node, the edge at its index in the array. */
    public static CapacityMap asMap(final Edge[] edges) {
        return new CapacityMap() {
            public Object get(Object key) {
                // The key must be a Node whose index lies in the array; any other key fails on the
                // cast or the index.
                return edges[((collect.linked.Node) key).index()];
            }

            public int getInt(Object key) {
                throw new UnsupportedOperationException();
            }

            public double getDouble(Object key) {
                throw new UnsupportedOperationException();
            }

            public boolean getBoolean(Object key) {
                // A node maps to true exactly when it has an edge stored.
                return get(key) != null;
            }
        };
    }
}
