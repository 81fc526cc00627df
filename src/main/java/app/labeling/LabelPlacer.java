/*
 * Contract for edge label placement: candidates for a feature on an edge between two boxes, bounds
 * for one hint, the default hint, and the hint matching given bounds.
 */
package app.labeling;

import app.geom.Bounds;
import app.geom.Size;
import collect.linked.DoubleLinkedList;

public interface LabelPlacer {

	public abstract DoubleLinkedList collectLabels(
			      	Feature LabelKey,
					LabelShape2 edge, 					
					LabelBox node,
					LabelBox bounds);

	public abstract Bounds computeLabel(
      					Size size, 
      					LabelShape2 edge, 					
      					LabelBox node,
      					LabelBox bounds,
      					Object hint);

	public abstract Object defaultFlag();

	public abstract Object resolvePosition(
                        Bounds box,
    					LabelShape2 edge, 					
    					LabelBox node,
    					LabelBox bounds);

}
