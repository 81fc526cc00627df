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

	/** The port constraint at the source end; = getBox. */
	default PositionedLabel getSourceLabel() { return getBox(); }

	/** The port constraint at the target end; = getBounds. */
	default PositionedLabel getTargetLabel() { return getBounds(); }
}
