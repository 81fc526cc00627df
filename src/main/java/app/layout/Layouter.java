/*
 * One-method contract for a layout step given context, layers, node map and edge filter.
 */
package app.layout;

import app.labeling.LayouterBase;

public interface Layouter {

  void apply(LayouterBase context,
             LayerList layers,
             NodeInfoMap xpos,
             EdgeFilter crosslinks);
}
