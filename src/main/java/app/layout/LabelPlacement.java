/*
 * Pairs applying and undoing a layout on a layouter's node data.
 */
package app.layout;

import app.labeling.LayouterBase;

public interface LabelPlacement 
{
    public void applyLayout(LayouterBase ctx, NodeInfoMap dataMap);

    public void undoLayout(LayouterBase ctx, NodeInfoMap dataMap);
}
