/*
 * Holds the sizing values of one grid row or column, with range checks only in the setters for
 * spacing, limit, margin and ratio. getLimit, getSpacing and getMinLength all read spacing, while
 * the limit field is read through getLimitValue and getLeadingInset. The convenience accessors
 * near the end forward to these getters and setters. Equality under compareTo depends on rank
 * alone.
 */
package app.layout;

/**
 * Describes one row or one column of a partition grid ({@link LayoutCell}). Ordered by rank only;
 * the other values never affect compareTo. The grid's names for the values: minimum length =
 * spacing, leading inset = limit, trailing inset = margin, position = offset, length = radius.
 */
public class LayoutParams implements Comparable {
	private double limit;
	private double margin;
	private double spacing;
	private double offset;
	private double weight;
	private double ratio;
	private double radius;
	private double angle;
	private boolean enabled = true;
	private int rank;
	private Object tag;

	/**
	 * Only the order is stored, so a new instance is enabled, has every double at zero and has no
	 * tag.
	 */
	LayoutParams(int order, LayoutCell layoutNode) {
		this.rank = order;
	}

	/**
	 * Returns the spacing value; the leading inset comes from getLimitValue.
	 */
	public double getLimit() {
		return spacing;
	}

	/**
	 * Throws IllegalArgumentException for negative input; NaN passes because any comparison with
	 * NaN is false.
	 */
	public void setSpacing(double limit) {
		if (limit < 0.0D)
			throw new IllegalArgumentException();

		this.spacing = limit;
	}

	void setRank(int order) {
		rank = order;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public double getOffset() {
		return offset;
	}

	public void setOffset(double offset) {
		this.offset = offset;
	}

	public double getSpacing() {
		return spacing;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	@Override
	public int compareTo(Object o) {
		// A non-LayoutParams argument fails this cast with ClassCastException.
		LayoutParams other = (LayoutParams) o;
		int otherOrder = other.rank;

		if (rank < otherOrder) {
			return -1;
		} else if (rank == otherOrder) {
			return 0;
		}

		return 1;
	}

	public int getRank() {
		return rank;
	}

	/**
	 * Same check as setSpacing, but it writes the field read by getLimitValue.
	 */
	public void setLimit(double limit) {
		if (limit < 0.0D)
			throw new IllegalArgumentException();

		this.limit = limit;
	}

	public double getLimitValue() {
		return limit;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	public double getRadius() {
		return radius;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public double getAngle() {
		return angle;
	}

	/**
	 * Both bounds are inclusive, so 0.0 and 1.0 are accepted.
	 */
	public void setRatio(double ratio) {
		if (ratio < 0.0D || ratio > 1.0D)
			throw new IllegalArgumentException();

		this.ratio = ratio;
	}

	public double getRatio() {
		return ratio;
	}

	public void setMargin(double margin) {
		if (margin < 0.0D)
			throw new IllegalArgumentException();

		this.margin = margin;
	}

	public double getMargin() {
		return margin;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getIndex() { return getRank(); }

	public Object getTag() { return tag; }

	public void setTag(Object tag) { this.tag = tag; }

	public double getMinLength() { return getLimit(); }

	public void setMinLength(double length) { setSpacing(length); }

	public double getLeadingInset() { return getLimitValue(); }

	public void setLeadingInset(double inset) { setLimit(inset); }

	public double getTrailingInset() { return getMargin(); }

	public void setTrailingInset(double inset) { setMargin(inset); }

	public double getWeight() { return weight; }

	public double getPosition() { return getOffset(); }

	public void setPosition(double position) { setOffset(position); }

	public double getLength() { return getRadius(); }

	public void setLength(double length) { setRadius(length); }
}
