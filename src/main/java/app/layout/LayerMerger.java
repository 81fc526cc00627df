package app.layout;

import app.labeling.LayouterBase;

/**
 * Merges a second, separately assigned layering into an existing one.
 */
public interface LayerMerger {
	/**
	 * Moves the nodes of the layers in newLayers into layers, adding layers where needed.
	 */
	void assignLayers(LayouterBase graph, NodeInfoMap nodeInfos, LayerList newLayers, LayerList layers);
}
