/*
 * Holds four per-edge settings that keep the field defaults, false and 0.0, until a setter changes
 * them. The setters store each value exactly as given, with no range check.
 */
package app.layout;

/**
 * Per-edge wishes for the hierarchic layout, registered by edge under {@link #EDGE_LAYOUT_DESCRIPTOR_KEY}:
 * whether the edge is routed orthogonally, its minimum length and the minimum lengths of its
 * first and last segment.
 */
public class EdgeLayoutDescriptor {
	/** Edge key: the descriptor of each edge. */
	public static final Object EDGE_LAYOUT_DESCRIPTOR_KEY = "app.layout.EdgeLayoutDescriptor.EDGE_LAYOUT_DESCRIPTOR_KEY";

	private boolean orthogonallyRouted;
	private double minimumLength;
	private double minimumFirstSegmentLength;
	private double minimumLastSegmentLength;

	public void setOrthogonallyRouted(boolean orthogonallyRouted) {
		this.orthogonallyRouted = orthogonallyRouted;
	}

	public void setMinimumLength(double minimumLength) {
		this.minimumLength = minimumLength;
	}

	/**
	 * The first- and last-segment minimums are set independently of minimumLength, and no setter
	 * compares them with it or with each other.
	 */
	public void setMinimumFirstSegmentLength(double length) {
		this.minimumFirstSegmentLength = length;
	}

	public void setMinimumLastSegmentLength(double length) {
		this.minimumLastSegmentLength = length;
	}
}
