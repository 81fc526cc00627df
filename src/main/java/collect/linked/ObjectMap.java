package collect.linked;

/**
 * Map that can be read and written.
 */
public interface ObjectMap extends CapacityMap, ObjectSetter {
}
