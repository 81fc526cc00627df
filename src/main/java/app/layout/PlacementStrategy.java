/*
 * Runs a placement over a layouter, node data and layer list; the second form also receives a
 * label layouter.
 */
package app.layout;

import app.labeling.LayouterBase;

public interface PlacementStrategy
{
    void apply(LayouterBase context, NodeInfoMap nodeInfos, LayerList layerList);

    void applyWithFactory(LayouterBase context, 
                                    NodeInfoMap nodeInfos, 
                                    LayerList layerList, 
                                    LabelLayouter labelLayouter);
}
