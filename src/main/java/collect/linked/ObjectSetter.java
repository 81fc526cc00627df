/*
 * The write side of a per-key value store. Implementations supply set, setInt, setDouble and
 * setBoolean. Every default method, such as setBool, setFlag, put, setValue and putInt, only
 * forwards to one of these four.
 */
package collect.linked;

/**
 * Write access to values stored per key.
 */
public interface ObjectSetter {
    void set(Object key, Object value);

    void setInt(Object key, int value);

    void setDouble(Object key, double value);

    void setBoolean(Object key, boolean value);

    default void setBool(Object key, boolean value) {
        setBoolean(key, value);
    }

    default void setFlag(Object key, boolean value) {
        setBoolean(key, value);
    }

    default void put(Object key, int value) {
        setInt(key, value);
    }

    default void put(Object key, boolean value) {
        setBoolean(key, value);
    }

    default void put(Object key, double value) {
        setDouble(key, value);
    }

    default void setValue(Object key, int value) {
        setInt(key, value);
    }

    default void putInt(Object key, int value) {
        setInt(key, value);
    }
}
