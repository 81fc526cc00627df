/*
 * Computes a node's rectangle as the bounds of all nodes and edges of the graph, labels included,
 * grown by margins. The margins default to 15 on each side. When the group-insets data provider
 * yields insets for the node, they replace all four margins together.
 */
package app.labeling.placement;

import app.geom.Insets;
import collect.linked.CapacityMap;
import collect.linked.Node;
import collect.linked.NodeList;
import app.labeling.EdgeLayout;
import app.labeling.LayouterBase;
import app.geom.MutableRect;

public class MarginPlacer implements LabelPlacementStrategy {
    private Object groupInsetsKey = GroupingKeys.groupInsetsKey;
    private int leftMargin = 15;
    private int rightMargin = 15;
    private int topMargin = 15;
    private int bottomMargin = 15;
    private boolean dataProviderEnabled;

    @Override
    public MutableRect placeLabel(LayouterBase graph, Node n, NodeList ignoredEdges) {
        // The bounds cover every node and edge of the graph, not just n; dataProviderEnabled is
        // passed along with its current value, false by default.
        MutableRect bounds = EdgeLayout.boundsWithLabels(graph, graph.nodes(), graph.edges(), isDataProviderEnabled());
        MutableRect result = applyInsets(graph, n, ignoredEdges, bounds);
        return result;
    }

    protected MutableRect applyInsets(LayouterBase graph, Node n, NodeList ignoredEdges, MutableRect bounds) {
        double top = topMargin;
        double bottom = bottomMargin;
        double left = leftMargin;
        double right = rightMargin;
        Object dpKey = groupInsetsKey;
        if(dpKey != null) {
            CapacityMap dp = graph.getDataProvider(dpKey);
            if(dp != null) {
                // If the provider has no usable insets for n, Insets.from yields null and the
                // default margins stay.
                Insets insets = Insets.from(dp.get(n));
                if(insets != null) {
                    top = insets.top;
                    left = insets.left;
                    bottom = insets.bottom;
                    right = insets.right;
                }
            }
        }
        MutableRect result = new MutableRect();
        // Example: bounds (0,0,100,50) with the default margins give (-15,-15,130,80).
        result.setBounds(bounds.getX() - left, bounds.getY() - top, bounds.getWidth() + left + right, bounds.getHeight() + top + bottom);
        return result;
    }

    public boolean isDataProviderEnabled() {
        return dataProviderEnabled;
    }
}
