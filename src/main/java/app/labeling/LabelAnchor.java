/*
 * Node label record holding its model, a replaceable owner key, its geometry and its node.
 */
package app.labeling;

import app.geom.Bounds;
import app.geom.Rect2;
import collect.linked.Node;

public class LabelAnchor implements LabelNode {
	private LabelModel placer;
	private Object value;
	private Rect2 outline;
	private Bounds label;
	private Node node;
	
	public LabelAnchor(LabelModel placer, Object value, Bounds bounds, Node node) {
		super();
		this.placer = placer;
		this.value = value;
		// The box is taken once here; update replaces only the owner key.
		outline = bounds.getBoundingBox();
		this.label = bounds;
		this.node = node;
	}
	

	@Override
	public LabelModel getModel() {
		return placer;
	}

	@Override
	public void update(Object realizer) {
		this.value = realizer;
	}

	@Override
	public Object getOwnerKey() {
		return value;
	}

	@Override
	public Bounds getGeometry() {
		return label;
	}


	@Override
	public Rect2 getBox() {
		return outline;
	}

}
