/*
 * Presents EdgeCostModel labels as an integer edge map by casting each key to Edge and forwarding
 * it to getLabel.
 */
package app.layout.router;

import collect.linked.Edge;
import graph.util.EdgeFilter;

class CostAdapter extends EdgeFilter {
    final EdgeCostModel model;

    CostAdapter(EdgeCostModel costModel) {
        model = costModel;
    }

    @Override
    public int getInt(Object v) {
        return model.getLabel((Edge) v);
    }
}
