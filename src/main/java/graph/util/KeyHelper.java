/*
 * Delegates to DataProviders.constant, so each call builds a new provider.
 */
package graph.util;

import collect.linked.CapacityMap;

/**
 * Registers an object as a data provider value: the provider answers the object for any key.
 */
public class KeyHelper {
    private KeyHelper() {
    }

    public static CapacityMap keyOf(Object value) {
        return DataProviders.constant(value);
    }
}
