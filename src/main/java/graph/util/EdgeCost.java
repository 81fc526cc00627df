/*
 * Gives subclasses a read-only int map. Only getInt needs an override: get boxes that value as an
 * Integer and getDouble widens it, while getBoolean and every setter throw
 * UnsupportedOperationException.
 */
package graph.util;

import collect.linked.DataMap;
import collect.linked.EdgeMap;

/**
 * Base for computed int values per node or edge: a subclass overrides getInt; getDouble and get
 * read that value, and writing is not supported.
 */
public abstract class EdgeCost implements DataMap, EdgeMap {
    /**
     * Without an override, get and getDouble throw as well, because both call this method.
     */
    public int getInt(Object key) {
        throw new UnsupportedOperationException();
    }

    public double getDouble(Object key) {
        return getInt(key);
    }

    public Object get(Object key) {
        return Integer.valueOf(getInt(key));
    }

    public boolean getBoolean(Object key) {
        throw new UnsupportedOperationException();
    }

    public void set(Object key, Object value) {
        throw new UnsupportedOperationException();
    }

    public void setInt(Object key, int value) {
        throw new UnsupportedOperationException();
    }

    public void setDouble(Object key, double value) {
        throw new UnsupportedOperationException();
    }

    public void setBoolean(Object key, boolean value) {
        throw new UnsupportedOperationException();
    }
}
