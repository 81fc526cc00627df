/*
 * Computes the spacing needed between two neighbouring nodes of a layer. Each side's node type
 * maps to a category, edge-related types also keeping their edge and, for types 2 and 3 facing the
 * other node, a label extent. The category pair then picks a rule among group bounds or insets,
 * group spacing, fixed spacings and label offsets. Setters change the spacing values; initialize
 * and reset do nothing.
 */
package app.layout;

import app.geom.Insets;
import app.geom.Size;
import app.labeling.LayouterBase;
import app.labeling.placement.GroupingKeys;
import collect.linked.CapacityMap;
import collect.linked.Edge;
import collect.linked.Node;

public class PenaltyCost implements LabelLayouter {

	/**
	 * Fallback spacing for group pairs without insets, for equal plain categories and beside some
	 * group nodes.
	 */
	private double labelWidth = 30;
	private double nodeSpacing = 15;
	private double edgeSpacing = 10;
	private double flatSpacing = 15;
		
	@Override
	public double getCost(LayouterBase context, Layer layerObj, NodeInfoMap nodeInfos, Node left, Node right) {
		
		// An absent neighbour needs no spacing.
		if (left == null || right == null) {
			return 0;
		}
		
		NodeData leftInfo = nodeInfos.getNodeData(left);
		NodeData rightInfo = nodeInfos.getNodeData(right);
		
		// each neighbour is mapped to a spacing category (0 = other, 1 = edge related, 2..6 special kinds)
		int l;
		
		byte leftType = leftInfo.getType();
		double segment = 0;
		Edge leftE = null;
		switch (leftType) {
			case 1:
			case 8:
			case 9:
			case 10:
				l = 1;
				leftE = leftInfo.getEdge();
				break;
				
			// Facing the right node, the label's width is used when exactly one of "node has
			// degree 0" and "label visible" holds, else its height.
			case 2: {
				Edge e = leftInfo.getEdge();
				if (leftInfo.getOtherNode() == right) {
					EdgeLabelData info = nodeInfos.getEdgeLabelData(e);
					LabelMetrics label = info.getLabel();
					if (label != null) {
						if ((left.degree() == 0) ^ (nodeInfos.getEdgeLabelData(e).isVisible())) {
							segment = label.getLabelWidth();
						} else {
							segment = label.getLabelHeight();
						}
					}
				}
				l = 1;
				leftE = e;
				
				break;
			}
				
			case 3: {
				Edge e = leftInfo.getEdge();
				
				EdgeLabelData info = nodeInfos.getEdgeLabelData(e);
				LabelMetrics label = info.getLabel();
				
				if (label != null && leftInfo.getOtherNode() == right) {
					
					// Width when visibility and "edge ends at the right node" differ, height when
					// they agree.
					boolean adj = (e.target() == right);
					
					if (nodeInfos.getEdgeLabelData(e).isVisible() ^ adj) {
						segment = label.getLabelWidth();
					} else {
						segment = label.getLabelHeight();
					}
				}
				l = 1;
				leftE = e;
				}
				break;
			
			case 4:
				l = 2;
				break;
			
			case 6:
			case 7:
				l = 1;
				break;
			
			case 11:
				l = 3;
				break;
				
			case 12:
				l = 4;
				break;
				
			case 13:
				l = 5;
				break;
				
			case 15:
				l = 6;
				break;
				
			default:
				l = 0;
				break;
		}
		
		int r;
		
		// Same mapping for the right node; a label extent found here replaces one found for the
		// left node.
		byte rightType = rightInfo.getType();
		Edge rightE = null;
		switch (rightType) {
			case 1:
			case 8:
			case 9:
			case 10:
				r = 1;
				rightE = rightInfo.getEdge();
				break;
				
			case 2: {
				Edge e = rightInfo.getEdge();
				if (rightInfo.getOtherNode() == left) {
					EdgeLabelData info = nodeInfos.getEdgeLabelData(e);
					LabelMetrics label = info.getLabel();
					if (label != null) {
						if ((right.degree() == 0) ^ (nodeInfos.getEdgeLabelData(e).isVisible())) {
							segment = label.getLabelWidth();
						} else {
							segment = label.getLabelHeight();
						}
					}
				}
				r = 1;
				rightE = e;
				
				break;
			}
				
			case 3: {
				Edge e = rightInfo.getEdge();
				
				EdgeLabelData info = nodeInfos.getEdgeLabelData(e);
				LabelMetrics label = info.getLabel();
				
				if (label != null && rightInfo.getOtherNode() == left) {
					
					boolean adj = (e.target() == left);
					
					if (nodeInfos.getEdgeLabelData(e).isVisible() ^ adj) {
						segment = label.getLabelWidth();
					} else {
						segment = label.getLabelHeight();
					}
				}
				r = 1;
				rightE = e;
				}
				break;
			
			case 4:
				r = 2;
				break;
			
			case 6:
			case 7:
				r = 1;
				break;
			
			case 11:
				r = 3;
				break;
				
			case 12:
				r = 5;
				break;
				
			case 13:
				r = 4;
				break;
				
			case 15:
				r = 6;
				break;
				
			default:
				r = 0;
				break;
		}
		
		// Two category 4 nodes: the larger of the minimum bounds width and summed left and right
		// insets, labelWidth standing in for missing insets. Example: width 40 and insets 5+5 give
		// 40; with neither map, 30 at the defaults.
		if (l == 4 && r == 4) {
			CapacityMap sizes = context.getCapacityMap(GroupingKeys.minimumBoundsKey);
			CapacityMap insets = context.getCapacityMap(GroupingKeys.groupInsetsKey);
			Size groupSize = sizes != null ? (Size) sizes.get(leftInfo.getNode()) : null;
			Insets groupInsets = insets != null ? Insets.of(insets.get(leftInfo.getNode())) : null;
			
			double max = Math.max(
					groupSize != null ? groupSize.width : 0,
					(groupInsets != null ? groupInsets.left + groupInsets.right : labelWidth)
			);
			return max;
		}
		
		// With one category 4 side, the left node's left inset is tried first, then the right
		// node's right inset; missing insets fall through to later rules.
		if (l == 4 || r == 4) {
			CapacityMap insets = context.getCapacityMap(GroupingKeys.groupInsetsKey);
			if (insets != null) {
				if (l == 4) {
					Insets groupInsets = Insets.of( insets.get(leftInfo.getNode()) );
					if (groupInsets != null) {
						return groupInsets.left;
					}
				}
				if (r == 4) {
					Insets groupInsets = Insets.of( insets.get(rightInfo.getNode()) );
					if (groupInsets != null) {
						return groupInsets.right;
					}
				}
			}
		}
		
		// Spacing of the group recorded for the category 5 node; beside category 1 it is at least
		// nodeSpacing, with right side 0 or 2 or left side 0 at least labelWidth, otherwise later
		// rules apply.
		if (l == 5 || r == 5) {
			
			SpacingInfo groupData = 
				nodeInfos.getNodeData( l == 5 ? leftInfo.getNode() : rightInfo.getNode() ).getGroup();
			
			double groupSpacing = groupData != null ? groupData.getSpacing() : 0;
			
			if (r == 1 || l == 1) {
				return Math.max(nodeSpacing, groupSpacing);
				
			} else if (
					r == 2 || 
					r == 1 || 
					r == 0 ||
					l == 0) {
				
				return Math.max(labelWidth, groupSpacing);
			}
		}
		
		// edgeSpacing when neither side is category 0, nodeSpacing otherwise.
		if (l == 6 || r == 6) {
			if (l != 0 && r != 0) {
				return edgeSpacing;
			}
			return nodeSpacing;
		}
		
		if (l != r) {
			if (l == 3 && r == 3) {
				return flatSpacing;
			} else {
				// A 2 on either side needs no spacing; otherwise nodeSpacing grows to the offsets
				// of labels on either edge and to the label extent. Example: nodeSpacing 15, left
				// offset 20, extent 12 give 20.
				if (l == 2 || r == 2) return 0;
				double space = nodeSpacing;
				if (leftE != null) {
					EdgeLabelData leftData = nodeInfos.getEdgeLabelData(leftE);
					if (leftData != null) {
						LabelMetrics leftLabel = leftData.getLabel();
						if (leftLabel != null) {
							space = Math.max(space, leftLabel.getOffset());
						}
					}
				}
				if (rightE != null) {
					EdgeLabelData rightData = nodeInfos.getEdgeLabelData(rightE);
					if (rightData != null) {
						LabelMetrics rightLabel = rightData.getLabel();
						if (rightLabel != null) {
							space = Math.max(space, rightLabel.getOffset());
						}
					}
				}
				return Math.max(segment, space);
			}
		} else {
			// Equal categories: edge pairs use the same label rule starting from edgeSpacing,
			// categories 2 and 3 need none, any other pair gets labelWidth.
			switch (l) {
			case 1:
				double space = edgeSpacing;
				if (leftE != null) {
					EdgeLabelData leftData = nodeInfos.getEdgeLabelData(leftE);
					if (leftData != null) {
						LabelMetrics leftLabel = leftData.getLabel();
						if (leftLabel != null) {
							space = Math.max(space, leftLabel.getOffset());
						}
					}
				}
				if (rightE != null) {
					EdgeLabelData rightData = nodeInfos.getEdgeLabelData(rightE);
					if (rightData != null) {
						LabelMetrics rightLabel = rightData.getLabel();
						if (rightLabel != null) {
							space = Math.max(space, rightLabel.getOffset());
						}
					}
				}
				return Math.max(segment, space);
				
			case 2:
			case 3:
				return 0;
			
			default:
				return labelWidth;
			}
		}
	}

	public void setEdgeSpacing(double edgeSpacing) {
		this.edgeSpacing = edgeSpacing;
	}

	/**
	 * Spacing fields keep their values across runs; nothing is cleared here.
	 */
	@Override
	public void reset(LayouterBase context, LayerList layers, NodeInfoMap nodeInfos) {
		
	}

	public void setNodeSpacing(double nodeSpacing) {
		this.nodeSpacing = nodeSpacing;
	}

	@Override
	public void initialize(LayouterBase context, LayerList layers, NodeInfoMap nodeInfos) {
		
	}

	public void setLabelWidth(double labelWidth) {
		this.labelWidth = labelWidth;
	}

}
