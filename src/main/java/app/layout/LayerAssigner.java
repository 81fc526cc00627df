/*
 * Declares the single step that builds a graph's layering, writing the layers into the given list
 * and the node data into nodeInfos.
 */
package app.layout;

import app.labeling.LayouterBase;

/**
 * Assigns the nodes of a graph to layers: creates the layers in the given list and adds each
 * node to one of them, so that (apart from edges it chose to reverse) edges point to higher
 * layers.
 */
public interface LayerAssigner {
	void assignLayers(LayouterBase graph, LayerList layers, NodeInfoMap nodeInfos);
}
