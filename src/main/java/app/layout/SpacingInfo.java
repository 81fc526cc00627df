/*
 * Holds per-node spacing values a layered layout reads and may adjust later; only the type is
 * fixed at construction.
 */
package app.layout;

/**
 * Spacing of a node in a layered layout: its distance to neighbours in the layer, the distance
 * its layer needs to the next one, the distance on each side (0 top, 1 right, 2 bottom, 3 left)
 * and a type that selects how its labels are placed.
 */
public class SpacingInfo {
	private final byte type;
	private double spacing;
	private double maxSpacing;
	/**
	 * Indexed by side 0 to 3; any other index throws ArrayIndexOutOfBoundsException. Each instance
	 * owns its own array, so setting one node's side leaves the others untouched.
	 */
	private final double[] sides = {0.5, 0.5, 0.5, 0.5};

	public SpacingInfo(byte type, double spacing, double maxSpacing) {
		this.type = type;
		this.spacing = spacing;
		this.maxSpacing = maxSpacing;
	}

	public byte getType() {
		return type;
	}

	/** The minimum distance to the neighbours in the layer. */
	public double getSpacing() {
		return spacing;
	}

	public void setSpacing(double spacing) {
		this.spacing = spacing;
	}

	/** The distance the node's layer keeps to the next layer. */
	public double getMaxSpacing() {
		return maxSpacing;
	}

	public void setMaxSpacing(double maxSpacing) {
		this.maxSpacing = maxSpacing;
	}

	/** The spacing on the given side, 0.5 unless set. */
	public double spacingAt(int side) {
		// Each side starts at 0.5 until setSpacingAt changes it.
		return sides[side];
	}

	public void setSpacingAt(int side, double value) {
		sides[side] = value;
	}
}
