/*
 * Base for the entries on the timeline. Each entry has bounds, paints itself and can give a lead
 * time and a value-added time, with null meaning unknown. TimeLineNode.updateTotals switches the
 * visible flag to hide overlapping entries and leaves hidden ones out of its sums.
 */
package de.selvira.cubetto.vsm.element;

import android.graphics.Canvas;
import android.graphics.RectF;

import de.selvira.cubetto.render.ObjectRenderer;

abstract class TimelineItem {
	protected boolean visible = true;
	
	protected ObjectRenderer owner;
	
	abstract RectF getBounds();
	
	abstract void paint(Canvas canvas);
	
	public void setVisible(boolean b) {
		visible = b;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	/**
	 * RectF.intersect counts only a positive-area overlap, so bounds that only touch at an edge do
	 * not overlap.
	 */
	boolean overlaps(TimelineItem other) {
		return getBounds().intersect(other.getBounds());
	}
	
	abstract Double getLeadTime();
	
	abstract Double getValueAddedTime();
}
