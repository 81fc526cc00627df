package app.layout;

import app.labeling.LayouterBase;

/**
 * Interface for a layout stage.
 * @see    LayerList
 */
public interface LayoutStage {
  /**
   * Invoked to execute a layout stage.
   * @param layouter the layouter to do the work
   * @param layers the layers of the graph
   * @param nodeInfos the node info map
   * @param filter the item factory passed to the stage
   * @see NodeInfoMap
   */
  public void orderNodes (LayouterBase layouter, LayerList layers, NodeInfoMap nodeInfos, EdgeFilter filter);
}
