/*
 * Builds read-only data providers; the constant one ignores the key and answers one fixed value
 * through every getter.
 */
package graph.util;

import collect.linked.CapacityMap;

/**
 * Factory of simple data providers.
 */
public class DataProviders {
    private DataProviders() {
    }

    /** A provider that gives the same value for every key. */
    public static CapacityMap constant(final Object value) {
        return new CapacityMap() {
            public Object get(Object key) {
                return value;
            }

            public int getInt(Object key) {
                // Unboxes, so the value must be a Number here and a Boolean for getBoolean, or the
                // cast fails.
                return ((Number) value).intValue();
            }

            public double getDouble(Object key) {
                return ((Number) value).doubleValue();
            }

            public boolean getBoolean(Object key) {
                return ((Boolean) value).booleanValue();
            }
        };
    }
}
