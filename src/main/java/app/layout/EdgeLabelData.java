package app.layout;

import app.labeling.PositionedLabel;
import collect.linked.Edge;
import java.util.Collection;

/**
 * Interface for additional data stored at edges of the layouting graph.
 */
public interface EdgeLabelData {
	public PositionedLabel getBounds();
	
	public Collection getEdges();

	public Object getOwner();

	public Edge getEdge();
	
	public byte getType();

	public LabelMetrics getLabel();
	
	public boolean isFixed();

	public boolean isVisible();
	
	public boolean isSelected();
	
	public void setSelected(boolean value);
	
	public PositionedLabel getBox();
	
	public Collection getSources();
	
	public Object getValue();

	/** Whether the edge runs against its original direction (reversed to break a cycle). */
	public boolean isReversed();

	/** The id of the edge group at the source end (edges bundled there), or null. */
	public Object getSourceGroupId();

	/** The id of the edge group at the target end, or null. */
	public Object getTargetGroupId();

	/** The edge's layout settings (minimum segment lengths, distances); = getLabel. */
	default LabelMetrics getLabelMetrics() { return getLabel(); }

	/** The layout settings of the edge; = getLabel. */
	default LabelMetrics getGroup() { return getLabel(); }

	/** The port constraint at the source end; = getBox. */
	default PositionedLabel getSourceLabel() { return getBox(); }

	/** The port constraint at the target end; = getBounds. */
	default PositionedLabel getTargetLabel() { return getBounds(); }

	default PositionedLabel getSourcePort() { return getBox(); }

	default PositionedLabel getTargetPort() { return getBounds(); }

	default PositionedLabel getCell() { return getBox(); }

	default PositionedLabel getOppositeCell() { return getBounds(); }
}
