/*
 * Contract for a label model: an identifying key, building Bounds from a size, a box and a
 * descriptor, reading a label key back, and laying out a label node into a list.
 */
package app.labeling;

import app.geom.Bounds;
import app.geom.Size;
import collect.linked.DoubleLinkedList;

public interface LabelModel {

    Object getModelKey();

    Bounds createLabelRealizer(Size dim, LabelBox tnc, Object modelDescriptor);

    Object getLabelKey(Bounds tsr, LabelBox s);

    DoubleLinkedList layoutLabel(LabelNode sl, LabelBox s);
}
