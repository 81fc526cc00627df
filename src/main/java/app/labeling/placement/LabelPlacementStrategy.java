package app.labeling.placement;

import collect.linked.Node;
import collect.linked.NodeList;
import app.labeling.LayouterBase;
import e.a.a.a.a.c_2;

/**
 * Implementations return the bounds chosen for node n; the ignored edges are passed through
 * unchanged.
 */
public interface LabelPlacementStrategy {
    public c_2 placeLabel(LayouterBase graph, Node n, NodeList ignoredEdges);
}
