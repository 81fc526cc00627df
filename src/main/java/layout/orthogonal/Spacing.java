/*
 * Holds three spacing values, each starting at 15.0. copy returns an independent instance, so a
 * layouter can swap width and height on a flipped layout without changing the caller's
 * descriptors.
 */
package layout.orthogonal;

public class Spacing {

	private double width = 15.0;
	private double height = 15.0;
	private double depth = 15.0;

	public Spacing copy() {
		Spacing spacing = new Spacing();
		spacing.setWidth(this.getWidth());
		spacing.setHeight(this.getHeight());
		spacing.setDepth(this.getDepth());
		return spacing;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getWidth() {
		return this.width;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getHeight() {
		return this.height;
	}

	public void setDepth(double depth) {
		this.depth = depth;
	}

	public double getDepth() {
		return this.depth;
	}
}
