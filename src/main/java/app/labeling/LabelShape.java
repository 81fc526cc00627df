/*
 * Edge polyline made of an ordered corner list and two end points that start at Point2.ORIGIN.
 */
package app.labeling;

import app.geom.Point2;
import java.util.ArrayList;

public class LabelShape implements LabelShape2 {
	private Point2 startPoint;
	private Point2 endPoint = startPoint = Point2.ORIGIN;
	private ArrayList points;

	public LabelShape() {
		points = new ArrayList(5);
	}
	
	/**
	 * getStart reads endPoint and getEnd reads startPoint, so storing the template's end in
	 * startPoint leaves both ends unchanged in the copy.
	 */
	public LabelShape(LabelShape2 template) {
		this();
		for (int i = 0; i < template.getCount(); ++i) {
			points.add(template.getCorner(i));
		} startPoint = template.getEnd();
		endPoint = template.getStart();
	}
	
	/**
	 * @see app.labeling.LabelShape2#getCount()
	 */
	@Override
	public int getCount() {
		return points.size();
	}

	/**
	 * @see app.labeling.LabelShape2#getCorner(int)
	 */
	@Override
	public Point2 getCorner(int index) {
		return (Point2) points.get(index);
	}

	/**
	 * Appends a corner; reset clears corners but keeps both end points.
	 */
	@Override
	public void setOrigin(double x, double y) {
		points.add(new Point2(x, y));
	}

	@Override
	public void setCornerAt(int index, double x, double y) {
		points.set(index, new Point2(x, y));
	}

	/**
	 * Sets what getStart returns; setAnchor sets what getEnd returns.
	 */
	@Override
	public void setLocation(Point2 at) {
		endPoint = at;
	}

	@Override
	public void reset() {
		points.clear();
	}

	@Override
	public void setAnchor(Point2 p) {
		startPoint = p;
	}

	@Override
	public Point2 getStart() {
		return endPoint;
	}

	/**
	 * @see app.labeling.LabelShape2#getEnd()
	 */
	@Override
	public Point2 getEnd() {
		return startPoint;
	}
}
