/*
 * Cost provider: initialize prepares state from the layers, getCost answers for two nodes of a
 * layer, and reset releases it.
 */
package app.layout;

import app.labeling.LayouterBase;

public interface LabelLayouter {
	void initialize(LayouterBase diagram, LayerList layerDescriptor, NodeInfoMap nodeInfos);
	
	void reset(LayouterBase diagram, LayerList layerDescriptor, NodeInfoMap nodeInfos);
	
	double getCost(LayouterBase diagram, Layer layer, NodeInfoMap nodeInfos,
			collect.linked.Node node1, collect.linked.Node node2);
}
