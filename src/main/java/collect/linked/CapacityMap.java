/*
 * Defines the read side of per-key storage: implementers supply get and the int, double and
 * boolean getters, and every default method forwards to one of them, so each alias acts exactly
 * like its getter, exceptions included. contains and accept read the boolean value, not whether
 * the key is present.
 */
package collect.linked;

/**
 * Read access to values stored per key (node, edge or any other object); also called a data
 * provider.
 */
public interface CapacityMap {
    Object get(Object key);

    int getInt(Object key);

    double getDouble(Object key);

    boolean getBoolean(Object key);

    default boolean getBool(Object key) {
        return getBoolean(key);
    }

    default boolean getFlag(Object key) {
        return getBoolean(key);
    }

    default boolean contains(Object key) {
        return getBoolean(key);
    }

    default boolean isConstrained(Object key) {
        return getBoolean(key);
    }

    default boolean accept(Object key) {
        return getBoolean(key);
    }

    default int cost(Object key) {
        return getInt(key);
    }

    default int getValue(Object key) {
        return getInt(key);
    }

    default int intValue(Object key) {
        return getInt(key);
    }

    default double doubleValue(Object key) {
        return getDouble(key);
    }
}
