/*
 * Orders edges by the x coordinate of their source node's label center, ascending, using
 * DoubleCompare.
 */
package layout.orthogonal2;

import collect.linked.Edge;
import collect.linked.Node;
import app.labeling.LayouterBase;
import graph.util.DoubleCompare;

import java.util.Comparator;

class SourceGroupComparator implements Comparator {
    final GroupingManager groups;
    final LayouterBase layout;

    SourceGroupComparator(GroupingManager groups, LayouterBase layout) {
        this.groups = groups;
        this.layout = layout;
    }

    @Override
    public int compare(Object a, Object b) {
        // Both arguments must be Edge instances, or the cast throws ClassCastException.
        Node sa = ((Edge) a).getSource();
        Node sb = ((Edge) b).getSource();
        return DoubleCompare.compare(layout.getLabelCenterX(sa), layout.getLabelCenterX(sb));
    }

}
