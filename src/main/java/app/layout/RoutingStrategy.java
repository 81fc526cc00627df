/*
 * Routing step split into prepareRouting and runRouting, which take the same graph, layers, node
 * data and filter.
 */
package app.layout;

import app.labeling.LayouterBase;

public interface RoutingStrategy {
	void prepareRouting(LayouterBase graph, LayerList layers, NodeInfoMap attrs, EdgeFilter filter);

	void runRouting(LayouterBase graph, LayerList layers, NodeInfoMap attrs, EdgeFilter filter);
}
