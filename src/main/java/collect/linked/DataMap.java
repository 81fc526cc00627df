package collect.linked;

/**
 * Values per node of a graph.
 */
public interface DataMap extends ObjectMap {
}
