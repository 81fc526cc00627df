/*
 * Lets a computed provider implement one accessor under whichever name fits it. Calls go from
 * getBoolean to getBool to matches to accept, so overriding any link in that chain answers for the
 * links before it.
 */
package graph.util;

import collect.linked.CapacityMap;

/**
 * Base for read-only data providers that answer by computation. A subclass overrides the
 * accessor it needs under any of the names callers use: each canonical getter routes to an alias
 * (getInt to cost, getDouble to value, getBoolean to getBool, matches and accept), and what no
 * subclass overrides throws UnsupportedOperationException.
 */
public abstract class EdgeFilter implements CapacityMap {
    /**
     * get has no alias, so a subclass that needs object values must override get itself.
     */
    public Object get(Object key) {
        throw new UnsupportedOperationException();
    }

    public int getInt(Object key) {
        return cost(key);
    }

    public double getDouble(Object key) {
        return value(key);
    }

    public boolean getBoolean(Object key) {
        return getBool(key);
    }

    public boolean getBool(Object key) {
        return matches(key);
    }

    public int cost(Object key) {
        throw new UnsupportedOperationException();
    }

    public double value(Object key) {
        throw new UnsupportedOperationException();
    }

    /**
     * Overriding matches bypasses accept, and overriding getBool bypasses both.
     */
    public boolean matches(Object key) {
        return accept(key);
    }

    public boolean accept(Object key) {
        throw new UnsupportedOperationException();
    }
}
