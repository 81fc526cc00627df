package app.layout;

import app.labeling.LabelBox;
import collect.linked.Edge;
import collect.linked.ListNode;
import collect.linked.Node;
import app.geom.BorderLine;

public interface NodeData {
	byte getType();
	
	Edge getEdge();
	
	Node getNode();
	
	Node getOtherNode();

	/** The group node this node belongs to; null at the top level and for helper nodes. */
	Node getGroupNode();
	
	int getLayerIndex();

	SpacingInfo getGroup();
	
	Cell getCell();

	Object getGroupId();
	
	// side index 0..3: top, right, bottom, left border
	BorderLine getSidePoint(int type);

	BorderLine getOrCreateSidePoint(int type, LabelBox label);
	
	LayoutDescriptor.Insets getInsets();
	
	ListNode getFirstNode();
	
	int getPathLength();
	
	int getPosition();

	// names the stages use
	/** The layer index; nodes of one layer answer the same. */
	default int getLayer() { return getLayerIndex(); }

	/** The first cell of the node's same-layer edge path; = getFirstNode. */
	default ListNode edgeCells() { return getFirstNode(); }

	/** The number of the node's same-layer edges; = getPathLength. */
	default int edgeCount() { return getPathLength(); }

	default SpacingInfo getSpacingInfo() { return getGroup(); }

	default Object groupId() { return getGroupId(); }
}
