/*
 * Supplies the slots, gaps, anchor box and shape for a given key.
 */
package app.labeling;

public interface ShapeProvider {
    public Feature[] getSlots(Object key);
    public LabelNode[] getGaps(Object key);
    public LabelBox getAnchor(Object key);
    public LabelShape2 getShape(Object key);
}
