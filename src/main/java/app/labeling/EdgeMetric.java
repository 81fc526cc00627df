/*
 * Declares the weight an edge contributes per phase and level, plus the two provider keys under
 * which its metrics are found.
 */
package app.labeling;

/**
 * A weight an edge carries into edge ordering. Edges are given collections of metrics through the
 * providers under PRIMARY and SECONDARY; orderings compare edges by the average weight.
 */
public interface EdgeMetric {
    Object PRIMARY = "app.labeling.EdgeMetric.PRIMARY";
    Object SECONDARY = "app.labeling.EdgeMetric.SECONDARY";

    /** The weight for an ordering phase (type) and level. */
    double weight(byte type, int level);
}
