/*
 * Contract for layer assignment: one call fills layer indices, collects the edges to reverse, and
 * returns the layer count.
 */
package app.labeling.hierarchic;

import app.labeling.LayouterBase;
import collect.linked.DataMap;
import collect.linked.EdgeList;

/**
 * Assigns each node a layer index (0 first) so that edges point to later layers; edges that must
 * be reversed for that are added to the given list.
 */
public interface Layerer {
    /** Returns the number of layers. */
    int breakCycles(LayouterBase graph, DataMap layerIndices, EdgeList reversedEdges);

    /**
     * Only forwards to breakCycles, so an implementation needs to supply just that one method.
     */
    default int computeLayers(LayouterBase graph, DataMap layerIndices, EdgeList reversedEdges) {
        return breakCycles(graph, layerIndices, reversedEdges);
    }
}
