/*
 * Orders timeline items left to right by the left edge of their current bounds, which gives
 * TimeLineNode the drawing order for its separators.
 */
package de.selvira.cubetto.vsm.element;

import java.util.Comparator;

class ItemPositionComparator implements Comparator<TimelineItem> {

	final TimeLineNode timeLine;
	
	ItemPositionComparator(TimeLineNode tl) {
		this.timeLine = tl;
	}

	@Override
	public int compare(TimelineItem arg0, TimelineItem arg1) {
		return Float.compare(arg0.getBounds().left, arg1.getBounds().left);
	}

}
