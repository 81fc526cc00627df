/*
 * Defines an EdgeFilter that matches exactly the key equal to the edge it was built with; owner
 * and edge are kept as fields.
 */
package de.selvira.cubetto.bpmn.layout2;

import collect.linked.Edge;
import graph.util.EdgeFilter;

class EdgeEqualityFilter extends EdgeFilter {
    final LayoutConfig.Settings owner;

    final Edge edge;

    private Object edgeKey;
    EdgeEqualityFilter(LayoutConfig.Settings owner, Edge edge) {
        super();
        this.edgeKey=edge;
        this.owner = owner;
        this.edge = edge;
    }
    @Override
    public boolean matches(Object key) {
        return key.equals(edgeKey);
    }
}
