package app.labeling.placement;

import app.geom.Insets;
import collect.linked.CapacityMap;
import collect.linked.Node;
import collect.linked.NodeList;
import app.labeling.EdgeLayout;
import app.labeling.LayouterBase;
import e.a.a.a.a.c_2;

public class MarginPlacer implements LabelPlacementStrategy {
    private Object groupInsetsKey = GroupingKeys.groupInsetsKey;
    private int leftMargin = 15;
    private int rightMargin = 15;
    private int topMargin = 15;
    private int bottomMargin = 15;
    private boolean dataProviderEnabled;

    @Override
    public c_2 placeLabel(LayouterBase graph, Node n, NodeList ignoredEdges) {
        c_2 bounds = EdgeLayout.boundsWithLabels(graph, graph.nodes(), graph.edges(), isDataProviderEnabled());
        c_2 result = applyInsets(graph, n, ignoredEdges, bounds);
        return result;
    }

    protected c_2 applyInsets(LayouterBase graph, Node n, NodeList ignoredEdges, c_2 bounds) {
        double top = topMargin;
        double bottom = bottomMargin;
        double left = leftMargin;
        double right = rightMargin;
        Object dpKey = groupInsetsKey;
        // Per-node insets from the data provider replace all four default margins of 15 at once,
        // not one side at a time.
        if(dpKey != null) {
            CapacityMap dp = graph.getDataProvider(dpKey);
            if(dp != null) {
                Insets insets = Insets.from(dp.get(n));
                if(insets != null) {
                    top = insets.top;
                    left = insets.left;
                    bottom = insets.bottom;
                    right = insets.right;
                }
            }
        }
        c_2 result = new c_2.a_2();
        // The box grows outward on every side: bounds (0,0,100,50) with margins of 15 become
        // (-15,-15,130,80).
        result.b(bounds.getX() - left, bounds.getY() - top, bounds.f() + left + right, bounds.a() + top + bottom);
        return result;
    }

    public boolean isDataProviderEnabled() {
        return dataProviderEnabled;
    }
}
