/*
 * Grows the four border lines of a type-0 node so they cover its labels. placeLabels reads the
 * label areas from a diagram map and moves the node box to the origin. It shifts each label by
 * half the box size, merges it into the border lines, and restores the box. placeLabelsOfType
 * applies this to nodes whose spacing group has the given type, or that have no group when
 * typeMeansDirectional is set.
 */
package app.layout;

import app.labeling.LabelBox;
import app.labeling.LayouterBase;
import app.labeling.NodeLabel;
import collect.linked.CapacityMap;
import collect.linked.Node;
import collect.linked.NodeCursor;
import app.geom.BorderLine;

class NodeLabelPlacer {
	public NodeLabelPlacer() {
	}
	
	public void placeLabels(LayouterBase diagram, Node node, NodeInfoMap nodeInfos) {
		final NodeData info = nodeInfos.getNodeInfo(node);
		// Other node types are skipped.
		if (info.getType() != 0)
			return;
		NodeLabel[] nodeLabels = getNodeLabelAreas(diagram, node);
		if (nodeLabels == null || nodeLabels.length <= 0)
			return;
		LabelBox box = diagram.getLabelBox(node);
		final double x0 = box.getX();
		final double y0 = box.getY();
		// The original location is saved and restored after the loop; an exception in between
		// leaves the box at the origin.
		box.setLocation(0, 0);
		for (int i = 0; i < nodeLabels.length; i++) {
			NodeLabel label = nodeLabels[i];
			// The half sizes turn label coordinates taken from the node centre into coordinates
			// from its corner. Example: in a 100x40 box, a label at (-20, -30) lands at (30, -10).
			double dx = box.getWidth() * 0.5;
			double dy = box.getHeight() * 0.5;
			placeLabelBox(info, box, label.getX() + dx, 
					label.getY() + dy, label.getWidth(), label.getHeight(), true);
		}
		box.setLocation(x0, y0);
	}
	
	public void placeLabelsOfType(LayouterBase diagram, NodeInfoMap nodeInfos, 
			byte type, boolean typeMeansDirectional) {
		for (NodeCursor nc = diagram.nodes(); nc.ok(); nc.next()) {
			SpacingInfo gi = nodeInfos.getNodeInfo(nc.node()).getGroup();
			// A node without a group is placed only when typeMeansDirectional is set.
			if ((gi != null && gi.getType() == type)
					|| (gi == null && typeMeansDirectional)) {
				placeLabels(diagram, nc.node(), nodeInfos);
			}
		}
	}
	
	// extends the four border lines of the node (top, right, bottom, left) by the given box
	public void placeLabelBox(NodeData info, LabelBox label, 
			double x, double y, double w, double h, boolean create) {
		// Top and left use mergeWithMin, right and bottom use mergeWithMax with the box's far
		// edge. Example: x=30, y=-10, w=40, h=20 gives top span 30..70 at -10, right -10..10 at
		// 70, bottom 30..70 at 10 and left -10..10 at 30. Without create, missing sides are
		// skipped.
		BorderLine p = create ? info.getOrCreateSidePoint(0, label) : info.getSidePoint(0);
		if (p != null) p.mergeWithMin(x, x + w, y);
		p = create ? info.getOrCreateSidePoint(1, label) : info.getSidePoint(1);
		if (p != null) p.mergeWithMax(y, y + h, x + w);
		p = create ? info.getOrCreateSidePoint(2, label) : info.getSidePoint(2);
		if (p != null) p.mergeWithMax(x, x + w, y + h);
		p = create ? info.getOrCreateSidePoint(3, label) : info.getSidePoint(3);
		if (p != null) p.mergeWithMin(y, y + h, x);
	}
	
	protected NodeLabel[] getNodeLabelAreas(LayouterBase diagram, Node node) {
		// When no such map is registered, the result is null and placeLabels places nothing.
		CapacityMap nll = diagram.getMap("LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY");
		if (nll != null)
			return (NodeLabel[]) nll.get(node);
		return null;
	}
}
