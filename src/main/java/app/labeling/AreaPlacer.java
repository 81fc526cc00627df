/*
 * Builds candidate positions for a label along an edge, one for each of nine position flags
 * allowed by mask, and maps label bounds back to one of those flags. collectLabels calls
 * computeLabel for each allowed flag. computeLabel routes the edge, chooses a segment, a ratio
 * along it and a side, then hands these to the EdgeLabelGeometry picked in the constructor.
 * resolvePosition rebuilds every candidate for given bounds and lets CandidateSelector choose one.
 */
package app.labeling;

import app.geom.Bounds;
import app.geom.Path2;
import app.geom.Point2;
import app.geom.Segment2;
import app.geom.Size;
import app.geom.ValueIterator;
import app.geom.Offset;
import collect.linked.DoubleLinkedList;

public class AreaPlacer implements LabelPlacer {
	/**
	 * Nine single-bit flags; computeLabel turns each into a segment/ratio choice and a side.
	 */
	static final Integer[] FLAG_VALUES = new Integer[] {
		new Integer(1),
		new Integer(2),
		new Integer(4),
		new Integer(8),
		new Integer(16),
		new Integer(32),
		new Integer(64),
		new Integer(128),
		new Integer(256)
	};
	private static final Object MODE_CENTER = new Integer(128);
	private static final Object MODE_RIGHT = new Integer(64);
	private static final Object MODE_TOP = new Integer(16);
	private static final Object MODE_LEFT = new Integer(8);
	private int mask = 0x3f;
	private double scale = 2d;
	private EdgeLabelGeometry strategy;
	    
	/**
	 * @param mask the valid flags to use
	 */
	public AreaPlacer(int mask) {
		super();
		this.mask = mask;
		// Mask 128 (flag 128 alone) and mask 448 (flags 64, 128 and 256) get geometry variant 0;
		// every other mask gets variant 1.
		strategy = (mask == 128) || (mask == 448) ?
				    new EdgeLabelGeometry((byte) 0) :
				    new EdgeLabelGeometry((byte) 1);
	}

	@Override
	public DoubleLinkedList collectLabels(
					Feature LabelKey,
					LabelShape2 realizer, 
					LabelBox halfPlane,
					LabelBox bounds) {
		DoubleLinkedList buffer = new DoubleLinkedList();
		Size dim = LabelKey.getGeometry().getSize();
		for (int i = 0; i < FLAG_VALUES.length; ++i) {
			int flag = FLAG_VALUES[i].intValue();
			if ((mask & flag) != 0) {
				// True for flags 64, 128 and 256, the ones computeLabel maps to side 0.
				boolean isLeftOrRightMode =
									(flag == 128) || 
									(flag == 64) || 
									(flag == 256);
				Bounds leftOrRight = computeLabel(
								    dim,
								    realizer,
								    halfPlane,
								    bounds,
								    flag);
				buffer.add(
								 new PlacedLabel(
																	leftOrRight,
																	FLAG_VALUES[i],
																	LabelKey,
																	isLeftOrRightMode));
			}
		} return buffer;
	}
	
	protected Bounds computeLabel(
				Size dim,
				LabelShape2 edge,
				LabelBox item,
				LabelBox bounds,
				int mode) {
		Path2 path = EdgeLayout.routeEdgeWithMargin(edge, item, bounds, 10d);
		ValueIterator it = path.segments();
		int segment = 0;
		int last = -1;
		double maxLength = 0d;
		int longest = 0;
		// find the last and the longest segment
		while (it.hasMore()) {
			last++;
			double length = it.segment().length();
			if (length > maxLength) {
				longest = last;
				maxLength = length;
			}
			it.next();
		}
		int side = 2;
		double ratio;
		// Flags 1, 2, 4 use side 2, flags 8, 16, 32 side 1 and flags 64, 128, 256 side 0; within
		// each triple the choices are segment 0 at ratio 0, the longest at 0.5, and the last at 1.
		// Any other value keeps segment 0 and ratio 0 with side 3.
		switch (mode) {
			case 1 : ratio = 0d; break;
			case 2 : segment = longest; ratio = 0.5; break;
			case 4 : segment = last; ratio = 1d; break;
			case 8 : ratio = 0d; side = 1; break;
			case 16 : segment = longest; ratio = 0.5; side = 1; break;
			case 32 : segment = last; ratio = 1d; side = 1; break;
			case 64 : ratio = 0d; side = 0; break;
			case 128 : segment = longest; ratio = 0.5; side = 0; break;
			case 256 : segment = last; ratio = 1d; side = 0; break;
			default : ratio = 0d; side = 3;
		}
		Segment2 seg = path.getSegment(segment);
		Bounds label = new Bounds(new Point2(0d, 0d), dim);
		Size box = label.getBoundingBox();
		// With no segment, the label is centered at item's x plus half its width and item's y
		// minus half its height, and no offset is applied.
		if (seg == null) {
			label.setCenter(item.getX() + box.width * 0.5, item.getY() - box.height * 0.5);
			return label;
		}
		Point2 start = seg.getStart();
		Point2 end = seg.getEnd();
		double dx = end.getX() - start.getX();
		double dy = end.getY() - start.getY();
		// A zero-length segment has no direction, so the vector from source end (bounds center
		// plus edge start) to target end (item center plus edge end) is used; if that is zero too,
		// dx becomes 1e-06.
		if (dx == 0d && dy == 0d) {
			// degenerate segment: use the direction between the two node centers
			double cx = item.getX() + item.getWidth() * 0.5 + edge.getEnd().x
					- (bounds.getX() + bounds.getWidth() * 0.5 + edge.getStart().x);
			dy = item.getY() + item.getHeight() * 0.5 + edge.getEnd().y
					- (bounds.getY() + bounds.getHeight() * 0.5 + edge.getStart().y);
			dx = cx == 0d && dy == 0d ? 1e-06 : cx;
		}
		// The offset depends on direction, label size and side, and is multiplied by scale after
		// normalizing.
		Offset offset = strategy.computeOffset(dx, dy, box.getWidth(), box.getHeight(), (byte) side);
		offset.normalize();
		offset.scale(scale);
		EdgeLabelGeometry.Parameter param =
				new EdgeLabelGeometry.Parameter(segment, ratio, offset, (byte) side, ratio);
		return strategy.place(dim, edge, item, bounds, param);
	}
	
	@Override
	public Bounds computeLabel(
			      	Size dim,
			      	LabelShape2 edge,
			      	LabelBox item,
			      	LabelBox bounds,
			      	Object value) {
		// Null means defaultFlag; reading through Number accepts any numeric flag object.
		if (value == null) {
			value = defaultFlag();
		} return computeLabel(dim, edge, item, bounds, ((Number) value).intValue());
	}

	/**
	 * @return the initial value to use for an analoguous
	 *     call to {@link #computeLabel(Size, LabelShape2, LabelBox, LabelBox, Object)}
	 */
	@Override
	public Object defaultFlag() {
		// Preference is 128, 64, 16, 8, and 128 is returned even when mask holds none of these;
		// mask 0x3f yields 16.
		if ((mask & 0x80) != 0)
			return MODE_CENTER;
		else if ((mask & 0x40) != 0)
			return MODE_RIGHT;
		else if ((mask & 0x10) != 0)
			return MODE_TOP;
		else if ((mask & 8) != 0)
			return MODE_LEFT;
		else
			return MODE_CENTER;
	}
	
	@Override
	public Object resolvePosition(
						  Bounds box,
       	          LabelShape2 edge,
       	          LabelBox item,	
       	          LabelBox bounds) {
		if (EdgeLayout.hasNaN(box)) {
			throw new IllegalArgumentException(
				"Invalid label bounds: " + box);
		} MutableFeature placemark = new MutableFeature();
		placemark.setGeometry(box);
    	DoubleLinkedList buffer = collectLabels(
    				   placemark,
    				   edge,    				   
    				   item,
    				   bounds);
		// Empty means mask allows none of the nine flags; otherwise CandidateSelector chooses by
		// the box's anchor.
		if (buffer.isEmpty()) {
			return defaultFlag();
		} return CandidateSelector.select(buffer, 
			box.getAnchor())
			.getParameter();
	}
	
}
