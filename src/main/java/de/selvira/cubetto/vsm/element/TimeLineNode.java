/*
 * Draws the timeline strip: a line that dips under every visible process bar, with the process
 * bars and stock labels painted over it and the takt, lead-time and value-added totals at its
 * right end. It keeps a set of TimelineItem objects: addProcess adds a CycleTimeBar per process
 * and addStock adds a ProcessMetricsLabel per stock figure. updateTotals then hides items that
 * overlap a larger one and sums the remaining times into the labels. updateTaktLabel adds the takt
 * time from the customer's demand.
 */
package de.selvira.cubetto.vsm.element;

import collect.linked.Node;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.render.OrderedFigure;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.vsm.VsmLayouter;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.DataMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TimeLineNode extends OrderedFigure {
	
	/**
	 * Despite its name, it receives the lead-time sum in updateTotals.
	 */
	private InfoLabel cycleTimeLabel = new InfoLabel(10);

	/**
	 * Despite its name, it receives the value-added sum in updateTotals.
	 */
	private InfoLabel leadTimeLabel = new InfoLabel(10);

	private InfoLabel taktTimeLabel = new InfoLabel(10);
	
	/**
	 * Divides the available seconds per day by the demand. Break time is read in minutes. With 8
	 * hours, a 30-minute break, 2 shifts and a demand of 450: (8 - 0.5) * 2 * 3600 = 54000, and
	 * 54000 / 450 = 120 seconds. Missing values default to 24 hours, no break and one shift. A
	 * demand of 0 gives an infinite double.
	 */
	static Double computeTaktTime(PresentationObject customerObj, PresentationObject timeLineObj) {
		Double demand = CustomerNode.getDemand(customerObj);
		if (demand == null) return null;
		Double h = timeLineObj.getObject().getFirstDoubleValue("VSM_PT_HS", "key"); // hours per shift
		if (h == null)
			h = 24.0;
		Double b = timeLineObj.getObject().getFirstDoubleValue("VSM_PT_BS", "key"); // break time per shift
		if (b == null)
			b = 0.0;
		Double s = timeLineObj.getObject().getFirstDoubleValue("VSM_PT_SD", "key"); // shifts per day
		if (s == null)
			s = 1.0;
		return ((h - b / 60) * s * 60 * 60) / demand;
	}

	private void drawSeparators(Canvas canvas, RectF b) {
		float x = b.left;
		// The set has no order, so a sorted copy lets the line be drawn from left to right.
		ArrayList<TimelineItem> tmp = new ArrayList<TimelineItem>(items);
		Collections.sort(tmp, new ItemPositionComparator(this));
		for (TimelineItem i : tmp) {
			if (i instanceof CycleTimeBar) {
				if (!i.isVisible()) continue;
				RectF bounds = i.getBounds();
				// Runs along the middle to the bar, drops to the bottom, passes under the bar and
				// rises again, then continues from the bar's right edge. Hidden bars are skipped,
				// so the line stays straight across their place.
				canvas.drawLine(x, b.centerY(), bounds.left, b.centerY(), ProcessNode.boxStyle);
				canvas.drawLine(bounds.left, b.centerY(), bounds.left, b.bottom, ProcessNode.boxStyle);
				canvas.drawLine(bounds.left, b.bottom, bounds.right, b.bottom, ProcessNode.boxStyle);
				canvas.drawLine(bounds.right, b.bottom, bounds.right, b.centerY(), ProcessNode.boxStyle);
				x = i.getBounds().right;
			}
		}
		canvas.drawLine(x, b.centerY(), b.right, b.centerY(), ProcessNode.boxStyle);
	}
	
	public static boolean isTimeLineType(PresentationObject pobj) {
		return "VSM_OT_TIME_LINE".equals(pobj.getPresentationObjectType().getName("key"));
	}
	
	public TimeLineNode(Node n, PresentationObject p) {
		super(n, p);
	}

	@Override
	public boolean isSelectable() {
		return false;
	}
	
	/**
	 * Visibility is reset first so every call starts fresh.
	 */
	public void updateTotals() {
		for (TimelineItem item : items) {
			item.setVisible(true);
		}
		// Among overlapping stock labels, any whose lead time is less than or equal to another
		// visible one is hidden. On ties, the first one examined is hidden, and the other then
		// skips it and stays.
		for (TimelineItem item : items) {
			if (item.isVisible() && item instanceof ProcessMetricsLabel) {
				Double leadTime = item.getLeadTime();
				if (leadTime == null) continue;
				for (TimelineItem x : items) {
					if (item == x) continue;
					if (!x.isVisible()) continue;
					if (x instanceof ProcessMetricsLabel) {
						if (!x.overlaps(item)) continue;
						Double y = x.getLeadTime();
						if (y == null) continue;
						if (leadTime <= y) {
							item.setVisible(false);
						}
					}
				}
			}
		}
		// Among overlapping process bars, only a strictly smaller value-added time hides a bar, so
		// bars with equal values both stay.
		for (TimelineItem item : items) {
			if (item.isVisible() && item instanceof CycleTimeBar) {
				Double valueAdded = item.getValueAddedTime();
				if (valueAdded == null) continue;
				for (TimelineItem x : items) {
					if (item == x) continue;
					if (!x.isVisible()) continue;
					if (x instanceof CycleTimeBar) {
						if (!x.overlaps(item)) continue;
						Double y = x.getValueAddedTime();
						if (y == null) continue;
						if (valueAdded < y) {
							item.setVisible(false);
						}
					}
				}
			}
		}
		Double leadTimeSum = 0.0;
		Double valueAddedSum = 0.0;
		// Only items that are still visible count, so overlapping items are not added twice.
		for (TimelineItem item : items) {
			if (!item.isVisible()) continue;
			Double x = item.getLeadTime();
			if (x != null) {
				leadTimeSum += x;
			}
			Double y = item.getValueAddedTime();
			if (y != null)
				valueAddedSum += y;
		}
		cycleTimeLabel.addLine(getPresentationObject().getObject().getObjectType().getPropertyType("VSM_PT_LEAD_TIME", "key").getName(), CycleTimeBar.formatTime(getPresentationObject().getObject().getModel(), leadTimeSum), 200);
		leadTimeLabel.addLine(getPresentationObject().getObject().getObjectType().getPropertyType("VSM_PT_VALUE_ADDED_TIME", "key").getName(), CycleTimeBar.formatTime(getPresentationObject().getObject().getModel(), valueAddedSum), 200);
	}
	
	@Override
	public void drawContent(Canvas canvas, boolean printMode) {
		RectF b = getBounds2();
		drawSeparators(canvas, b);
		for (TimelineItem i : items) {
			i.paint(canvas);
		}
		// The takt label sits above the top right corner. The lead-time sum sits just above the
		// centre line and the value-added sum just below it, all right-aligned.
		taktTimeLabel.draw(canvas, new PointF(b.right - taktTimeLabel.getWidth(), b.top - taktTimeLabel.getHeight()));
		cycleTimeLabel.draw(canvas, new PointF(b.right - cycleTimeLabel.getWidth(), b.centerY() - cycleTimeLabel.getHeight()));
		leadTimeLabel.draw(canvas, new PointF(b.right - leadTimeLabel.getWidth(), b.centerY()));
	}
	
	public void updateTaktLabel(CustomerNode cust) {
		Double t = computeTaktTime(cust.getPresentationObject(), getPresentationObject());
		// Without a customer demand no takt line is added.
		if (t == null) return;
		taktTimeLabel.addLine(getPresentationObject().getObject().getObjectType().getPropertyType("VSM_PT_TAKT_TIME", "key").getName(), CycleTimeBar.formatTime(getPresentationObject().getObject().getModel(), t), 200);
	}
	
	private Set<TimelineItem> items = new HashSet<TimelineItem>();
	
	public void addProcess(ProcessNode2 p) {
		CycleTimeBar tmp = new CycleTimeBar();
		// init must come first, because the bar's bounds and times are only set up there.
		tmp.init(this, p);
		items.add(tmp);
	}
	
	public void addStock(ObjectRenderer n) {
		ProcessMetricsLabel lab = new ProcessMetricsLabel();
		lab.bind(this, n);
		items.add(lab);
	}

	@Override
	public void fillBounds(RectF bounds) {
		super.fillBounds(bounds);
		bounds.right += 30;
	}

	@Override
	public int getRendererType() {
		return 2;
	}
	
	@Override
	public void prepare() {
		super.prepare();
		if (getHost() != null) {
			DataMap nodeTypeMap = (DataMap) getHost().getGraph().getMap("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY");
			nodeTypeMap.setInt(getHost(), 29);
		}
		setFillColor(Color.TRANSPARENT);
		setStrokeColor(VsmLayouter.BORDER_COLOR);
	}

	@Override
	public CubettoPath createShape() {
		return ShapeFactory.rectangle(getBounds2());
	}
}
