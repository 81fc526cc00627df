/*
 * A mutable record for one lane. Callers set the minimum length, insets and weight, and the placer
 * writes back position and length. The alias methods at the end give the placer other names for
 * these same fields, and compareTo orders lanes by tag alone.
 */
package app.layout;

/**
 * Describes one lane (a partition-grid column) of a layered layout: its minimum length, the
 * insets on its leading and trailing side and how tightly it is packed (weight); the node placer
 * writes back the lane's computed position and length. Lanes are ordered by their tag.
 */
public class Cell implements Comparable {
	private final Comparable tag;
	/**
	 * Stays -1 until setIndex is called; getGroup returns the same value.
	 */
	private int index = -1;
	private boolean active;
	private double minLength;
	private double leadingInset;
	private double trailingInset;
	private double weight;
	private double position;
	private double length;

	public Cell(Comparable tag) {
		this.tag = tag;
	}

	public Comparable getTag() {
		return tag;
	}

	/** The index of this lane among all lanes, -1 while unassigned. */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getGroup() {
		return index;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public double getMinLength() {
		return minLength;
	}

	public void setMinLength(double minLength) {
		this.minLength = minLength;
	}

	public double getLeadingInset() {
		return leadingInset;
	}

	public void setLeadingInset(double inset) {
		this.leadingInset = inset;
	}

	public double getTrailingInset() {
		return trailingInset;
	}

	public void setTrailingInset(double inset) {
		this.trailingInset = inset;
	}

	public double getWeight() {
		return weight;
	}

	/** How strongly the lane is pulled to its minimum length, 0..1. */
	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getPosition() {
		return position;
	}

	public void setPosition(double position) {
		this.position = position;
	}

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

	// names the node placer reads and writes the lane by
	public double getLowerExtent() { return leadingInset; }

	/**
	 * These aliases share fields: getLowerGap returns the minimum length and getUpperGap the
	 * weight, so a write through setMinLength or setWeight shows up under both names.
	 */
	public double getUpperExtent() { return trailingInset; }

	public double getLowerGap() { return minLength; }

	public double getUpperGap() { return weight; }

	/**
	 * setOffset writes the same field as setPosition, so whichever is called last wins.
	 */
	public void setOffset(double offset) { setPosition(offset); }

	@Override
	public int compareTo(Object o) {
		// Tags of different lanes must be comparable with each other, or compareTo throws
		// ClassCastException. A null tag on this lane throws NullPointerException. Lanes with
		// equal tags compare as 0 even when their other fields differ.
		return tag.compareTo(((Cell) o).tag);
	}
}
