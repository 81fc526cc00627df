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
}
