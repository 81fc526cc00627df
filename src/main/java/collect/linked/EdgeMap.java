package collect.linked;

/**
 * Values per edge of a graph.
 */
public interface EdgeMap extends ObjectMap {
}
