/*
 * Computes a mutable rectangle for node n in the graph; implementations also receive an
 * ignoredEdges list.
 */
package app.labeling.placement;

import collect.linked.Node;
import collect.linked.NodeList;
import app.labeling.LayouterBase;
import app.geom.MutableRect;

public interface LabelPlacementStrategy {
    public MutableRect placeLabel(LayouterBase graph, Node n, NodeList ignoredEdges);
}
