/*
 * Contract for a layout step that applies itself to a LayouterBase and reports whether it can do
 * so, plus shared string keys for per-graph data.
 */
package app.labeling;

public interface LayouterKeys {
    void applyLayout(LayouterBase layoutGraph);

    boolean canLayout(LayouterBase layoutGraph);

    /**
     * The default methods forward to applyLayout or canLayout, so an implementer only needs those
     * two.
     */
    default void doLayout(LayouterBase layoutGraph) { applyLayout(layoutGraph); }

    default void layout(LayouterBase layoutGraph) { applyLayout(layoutGraph); }

    default void placeLabels(LayouterBase layoutGraph) { applyLayout(layoutGraph); }

    default boolean tryPlaceLabels(LayouterBase layoutGraph) { return canLayout(layoutGraph); }

    /**
     * Key for node ids: a fixed string created once by a static factory when the interface is
     * initialized, like the keys below.
     */
    public static final Object NODE_ID_KEY = createNodeIdKey();

    static Object createNodeIdKey() {
        return "y.layout.Layouter.NODE_ID_DPKEY";
    }

    /**
     * Key that identifies the edge ids.
     */
    public static final Object EDGE_ID_KEY = createEdgeIdKey();

    static Object createEdgeIdKey() {
        return "y.layout.Layouter.EDGE_ID_DPKEY";
    }

    /**
     * Key that identifies the selected nodes.
     */
    public static final Object SELECTED_NODES_KEY = createSelectedNodesKey();

    static Object createSelectedNodesKey() {
        return "y.layout.Layouter.SELECTED_NODES";
    }

    /**
     * Key that identifies the selected edges.
     */
    public static final Object SELECTED_EDGES_KEY = createSelectedEdgesKey();

    static Object createSelectedEdgesKey() {
        return "y.layout.Layouter.SELECTED_EDGES";
    }
}
