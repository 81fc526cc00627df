/*
 * Builds candidate positions for a node label, one for each of seventeen flags allowed by mask.
 * layoutLabel calls computeLabel for each allowed flag and wraps the bounds in a LayoutContext.
 * getLabelKey rebuilds those candidates for given bounds and lets CandidateSelector pick a flag.
 * createLabelRealizer computes bounds for one flag, and getModelKey supplies the default flag.
 */
package app.labeling;

import app.geom.Bounds;
import app.geom.Point2;
import app.geom.Size;
import collect.linked.DoubleLinkedList;

public class PointPlacer implements LabelModel {
	/**
	 * Seventeen single-bit flags, 1 through 65536.
	 */
	static final Integer[] POSITIONS = new Integer[] {
		new Integer(1),
		new Integer(2),
		new Integer(4),
		new Integer(8),
		new Integer(16),
		new Integer(32),
		new Integer(64),
		new Integer(128),
		new Integer(256),
		new Integer(512),
		new Integer(1024),
		new Integer(2048),
		new Integer(4096),
		new Integer(8192),
		new Integer(16384),
		new Integer(32768),
		new Integer(65536)
	};
	private static final Object MODE_ABOVE = new Integer(256);
	private static final Object MODE_LEFT = new Integer(4);
	private static final Object MODE_RIGHT = new Integer(1);
	private static final Object MODE_BELOW = new Integer(8);
	/**
	 * Gap kept between label and box edge by most positions.
	 */
	private double offset;
	private final int mask;
	
    public PointPlacer(int mask, double offset) {
        super();
        this.offset = offset;
        this.mask = mask;
    }
    
	@Override
	public DoubleLinkedList layoutLabel(LabelNode ln, LabelBox bounds) {
		DoubleLinkedList result = new DoubleLinkedList();
		for (int i = 0; i < POSITIONS.length; ++i) {
			int flag = POSITIONS[i].intValue();
			if ((mask & flag) != 0) {
				// True for flags 256 and up: the centered position and the positions measured
				// inward from the box edges.
				boolean isAroundMode =
							(flag == 256) || 
							(flag == 512) || 
							(flag == 1024) || 
							(flag == 2048) || 
							(flag == 4096) || 
							(flag == 8192) || 
							(flag == 16384) || 
							(flag == 32768) || 
							(flag == 65536);
				// The label's box is used only for its size.
				Bounds around = computeLabel(ln.getBox(), bounds, flag);
				result.add(
					new LayoutContext(
						around, 
						POSITIONS[i], 
						ln, 
						isAroundMode));
			}
		} return result;
	} 
  
  protected Bounds computeLabel(Size size, LabelBox box, int flag) {
    double offsetX, offsetY;
    // Each case computes the label's min corner. Flags 1 to 128 place it outside the box, 256
    // centers it, and 512 to 65536 place it inside, moved offset in from the edges. Example: box
    // (0, 0, 100, 40), label 20 by 10, offset 5 and flag 1 give x = 0 + (100 − 20) / 2 = 40 and y
    // = 0 − 10 − 5 = −15.
    switch (flag) {
      case 1 : {
        offsetX = box.getX() + (box.getWidth() - size.getWidth()) / 2d;
        offsetY = box.getY() - size.getHeight() - getOffset();
        break;
      } case 4 : {
        offsetX = box.getX() + box.getWidth() + getOffset();
        offsetY = box.getY() - size.getHeight();
        break;
      } case 256 : {
        offsetX = box.getX() + (box.getWidth() - size.getWidth()) / 2d;
        offsetY = box.getY() + (box.getHeight() - size.getHeight()) / 2d;
        break;
      } case 2 : {
        offsetX = box.getX() - size.getWidth() - getOffset();
        offsetY = box.getY() - size.getHeight();
        break;
      } case 8 : {
        offsetX = box.getX() + box.getWidth() + getOffset();
        offsetY = box.getY() + (box.getHeight() - size.getHeight()) / 2d;
        break;
      } case 512 : {
        offsetX = box.getX() + (box.getWidth() - size.getWidth()) / 2d;
        offsetY = box.getY() + (box.getHeight() - size.getHeight()) - getOffset();
        break;
      } case 1024 : {
        offsetX = box.getX() + (box.getWidth() - size.getWidth()) / 2d;
        offsetY = box.getY() + getOffset();
        break;
      } case 16 : {
        offsetX = box.getX() - size.getWidth() - getOffset();
        offsetY = box.getY() + (box.getHeight() - size.getHeight()) / 2d;
        break;
      } case 32 : {
        offsetX = box.getX() + (box.getWidth() - size.getWidth()) / 2d;
        offsetY = box.getY() + box.getHeight() + getOffset();
        break;
      } case 64 : {
        offsetX = box.getX() - size.getWidth() - getOffset();
        offsetY = box.getY() + box.getHeight();
        break;
      } case 128 : {
        offsetX = box.getX() + box.getWidth() + getOffset();
        offsetY = box.getY() + box.getHeight();
        break;
      } case 2048 : {
        offsetX = box.getX() + getOffset();
        offsetY = box.getY() + (box.getHeight() - size.getHeight()) / 2d;
        break;
      } case 4096 : {
        offsetX = box.getX() + (box.getWidth() - size.getWidth()) - getOffset();
        offsetY = box.getY() + (box.getHeight() - size.getHeight()) / 2d;
        break;
      } case 8192 : {
        offsetX = box.getX() + getOffset();
        offsetY = box.getY() + getOffset();
        break;
      } case 16384 : {
        offsetX = box.getX() + (box.getWidth() - size.getWidth()) - getOffset();
        offsetY = box.getY() + getOffset();
        break;
      } case 65536 : {
        offsetX = box.getX() + (box.getWidth() - size.getWidth()) - getOffset();
        offsetY = box.getY() + (box.getHeight() - size.getHeight()) - getOffset();
        break;
      } case 32768 : {
        offsetX = box.getX() + getOffset();
        offsetY = box.getY() + (box.getHeight() - size.getHeight()) - getOffset();
        break;
      } default : {
        offsetX = Double.NaN;
        offsetY = Double.NaN;
      }
    } return new Bounds(
      new Point2(
        offsetX,
        offsetY + size.getHeight()),
      size);
  }
  
	@Override
	public Bounds createLabelRealizer(
				Size dimension, 
				LabelBox bounds,
				Object value) {
		// The hint must be a non-null Integer: null throws NullPointerException and other types
		// throw ClassCastException.
		return computeLabel(dimension, bounds, ((Integer) value).intValue());
	}

	@Override
	public Object getModelKey() {
		// Preference is 256, 4, 1, 8, and 256 is also the fallback when mask holds none of these;
		// mask 13 (flags 1, 4, 8) yields 4.
		if ((mask & 0x100) != 0) {
			return MODE_ABOVE;
		} else if ((mask & 4) != 0) {
			return MODE_LEFT;
		} else if ((mask & 1) != 0) {
			return MODE_RIGHT;
		} else if ((mask & 8) != 0) {
			return MODE_BELOW;
		} return MODE_ABOVE;
	}

	@Override
	public Object getLabelKey(Bounds box, LabelBox bounds) {
		// Bounds with NaN are rejected before any candidate is built.
		if (EdgeLayout.hasNaN(box)) {
			throw new IllegalArgumentException(
				"Invalid label bounds: " + box);
		} LabelModelNode module = new LabelModelNode();
		module.setGeometry(box);
    	DoubleLinkedList labels = layoutLabel(module, bounds);
		// Empty means mask allows none of the seventeen flags; otherwise CandidateSelector chooses
		// by the box's anchor.
		if (labels.isEmpty()) {
			return getModelKey();
		} return CandidateSelector.select(labels, 
			box.getAnchor())
			.getParameter();
	}

	public double getOffset() {
		return offset;
	}

}
