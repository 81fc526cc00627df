/*
 * Gathers provider keys as string constants, with many alias names bound to the same few objects.
 */
package app.labeling;

/**
 * Provider keys for edge ends: port constraints (PositionedLabel per edge), edge group ids (edges
 * whose ends share a group id share their end point) and the label layout data.
 */
public interface LabelKeys {
    /** Source port constraint of each edge. */
    Object SOURCE_PORT_KEY = "app.labeling.LabelKeys.SOURCE_PORT_KEY";
    Object TARGET_PORT_KEY = "app.labeling.LabelKeys.TARGET_PORT_KEY";
    /**
     * These aliases are SOURCE_PORT_KEY and TARGET_PORT_KEY themselves. So NODE_KEY,
     * START_PORT_KEY, SOURCE_LABEL_KEY and NODE_LABEL_KEY all reach the source port constraints.
     */
    Object START_PORT_KEY = SOURCE_PORT_KEY;
    Object END_PORT_KEY = TARGET_PORT_KEY;
    Object SOURCE_LABEL_KEY = SOURCE_PORT_KEY;
    Object TARGET_LABEL_KEY = TARGET_PORT_KEY;
    Object NODE_KEY = SOURCE_PORT_KEY;
    Object EDGE_KEY = TARGET_PORT_KEY;
    Object NODE_LABEL_KEY = SOURCE_PORT_KEY;
    Object EDGE_LABEL_KEY = TARGET_PORT_KEY;

    /** Group id of each edge's source end. */
    Object SOURCE_GROUP_KEY = "app.labeling.LabelKeys.SOURCE_GROUP_KEY";
    Object TARGET_GROUP_KEY = "app.labeling.LabelKeys.TARGET_GROUP_KEY";
    /**
     * Both lowercase names are TARGET_GROUP_KEY itself.
     */
    Object edgeLabelKey = TARGET_GROUP_KEY;
    Object labelTextKey = TARGET_GROUP_KEY;

    /** NodeLabel[] per node and per edge, the label data a layouter moves along with the graph. */
    Object NODE_LABEL_LAYOUT_KEY = "LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY";
    Object EDGE_LABEL_LAYOUT_KEY = "LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY";
}
