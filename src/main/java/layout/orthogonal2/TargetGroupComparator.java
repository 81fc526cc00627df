/*
 * Orders edges by the y coordinate of their source node's label center, ascending, using
 * DoubleCompare.
 */
package layout.orthogonal2;

import collect.linked.Edge;
import collect.linked.Node;
import app.labeling.LayouterBase;
import graph.util.DoubleCompare;

import java.util.Comparator;

class TargetGroupComparator implements Comparator {
    final GroupingManager groups;
    final LayouterBase layout;

    TargetGroupComparator(GroupingManager groups, LayouterBase layout) {
        this.groups = groups;
        this.layout = layout;
    }

    @Override
    public int compare(Object a, Object b) {
        // Both arguments must be Edge instances, or the cast throws ClassCastException.
        Node sa = ((Edge) a).getSource();
        Node sb = ((Edge) b).getSource();
        return DoubleCompare.compare(layout.getLabelCenterY(sa), layout.getLabelCenterY(sb));
    }

}
