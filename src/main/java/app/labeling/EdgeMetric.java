package app.labeling;

/**
 * A weighted attribute of an edge end; the orderings break ties between edges by the average
 * weight of their attributes.
 */
public interface EdgeMetric {
	/** Edge key: the collection of metrics of each edge that backward sweeps read. */
	Object PRIMARY = "app.labeling.EdgeMetric.PRIMARY";

	/** Edge key: the collection of metrics of each edge that forward sweeps read. */
	Object SECONDARY = "app.labeling.EdgeMetric.SECONDARY";

	/** The weight of this metric for the given weight type and level. */
	double weight(byte type, int level);
}
