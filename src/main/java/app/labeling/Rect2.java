/*
 * Mutable axis-aligned box stored as min corner plus width and height.
 */
package app.labeling;

public class Rect2 implements LabelBox {
	protected double minX, minY, width, height;

	public Rect2() {
		super();
	} public Rect2(double x, double y, double width, double height) {
		super();
		minX = x;
		minY = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Copies the four values, so later changes to b don't reach this box.
	 */
	public Rect2(LabelBox b) {
		this(b.getX(), b.getY(), b.getWidth(), b.getHeight());
	}
	/**
	 * @see app.labeling.LabelBox#getHeight()
	 */
	@Override
	public double getHeight() {
		return height;
	}

	/**
	 * @see app.labeling.LabelBox#setSize(double, double)
	 */
	@Override
	public void setSize(double width, double height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * @see app.labeling.LabelBox#getWidth()
	 */
	@Override
	public double getWidth() {
		return width;
	}

	/**
	 * @see app.labeling.LabelBox#setLocation(double, double)
	 */
	@Override
	public void setLocation(double x, double y) {
		minX = x;
		minY = y;
	}

	/**
	 * Uses the current size, so setSize must come first; width 10, height 4 and center (5, 2) give
	 * min corner (0, 0).
	 */
	public void setCenter(double x, double y) {
		minX = x - width / 2d;
		minY = y - height / 2d;
	}

	/**
	 * @see app.labeling.LabelBox#getX()
	 */
	@Override
	public double getX() {
		return minX;
	}

	/**
	 * @see app.labeling.LabelBox#getY()
	 */
	@Override
	public double getY() {
		return minY;
	}
}
