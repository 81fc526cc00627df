package de.selvira.cubetto.bpmn.layout2;

import collect.linked.d_2;
import graph.util.g_2;

/**
 * Filter that accepts exactly the keys equal to the edge given at construction.
 */
class EdgeEqualityFilter extends g_2 {
    final LayoutConfig.Settings owner;

    final d_2 edge;

    private Object edgeKey;
    EdgeEqualityFilter(LayoutConfig.Settings owner, d_2 edge) {
        super();
        this.edgeKey=edge;
        this.owner = owner;
        this.edge = edge;
    }
    @Override
    public boolean a(Object key) {
        return key.equals(edgeKey);
    }
}
