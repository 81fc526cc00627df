package de.selvira.cubetto.layout.bpmn;

import de.selvira.cubetto.Logger;

import collect.linked.g_2;
import collect.linked.s;
import collect.linked.t;
import collect.linked.v;
import app.labeling.G;
import app.layout.Da;
import app.layout.Ga;
import graph.util.h;

import java.util.ArrayList;
import java.util.List;

/**
 * Places VSM nodes into a 5 by 3 partition grid by node type code and registers the grouping keys
 * the layout needs; cleanup must be called afterwards to remove them.
 */
public class VsmGroupingConfigurator extends g.d.a_2 {


    private v nodeTypeKey;
    private g_2 edgeTypeKey;
    private v partitionCellKey;
    private v groupKey;
    private Ga partitionGrid;
    private List<s> createdItems;
    private v nodeIdKey;
    private v parentNodeKey;
    private int mode;

    public VsmGroupingConfigurator(int mode) {
        this.mode = mode;
        this.createdItems = new ArrayList<s>();
    }

    @Override
    public void a(G graph) {
        nodeIdKey = graph.i();
        graph.a(g.d.a.e_2.a, nodeIdKey);
        parentNodeKey = graph.i();
        graph.a(g.d.a.e_2.b, parentNodeKey);

        nodeTypeKey = (v)graph.e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY");
        edgeTypeKey = (g_2)graph.e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_EDGE_TYPE_DPKEY");

        groupKey = graph.i();
        graph.a(g.d.a.e_2.c, groupKey);

        // An existing partition cell map is reused rather than replaced.
        partitionCellKey = (v)graph.e(Ga.b);
        if(partitionCellKey == null) {
            partitionCellKey = graph.i();
            graph.a(Ga.b, partitionCellKey);

        }


        g.b.c_2 cm = graph.e(Ga.a);
        // Reuses a grid already present on the graph; a new 5 by 3 grid is only created when none
        // is found.
        partitionGrid = cm != null ? (Ga) cm.get(null) : null;
        if(partitionGrid == null) {
            partitionGrid = new Ga(5, 3);
            if(cm == null)
                cm = h.a(partitionGrid);

            graph.a(Ga.a, cm);
        }


        // Rows 0 to 4 are used; types 21, 22 and 24 each get their own cell in row 0, and r7 spans
        // row 4.
        Da r1 = partitionGrid.a(0, 1);

        Da r2 = partitionGrid.a(0, 1);

        Da r3 = partitionGrid.a(0, 1);

        Da r4 = partitionGrid.a(1, 1);

        Da r5 = partitionGrid.a(2, 1);

        Da r6 = partitionGrid.a(3, 1);

        Da r7 = partitionGrid.a(4, 1, 4, 1);


        t nc = graph.v();
        while (nc.a()) {
            s cursor = nc.e();

            int type = this.nodeTypeKey.b(cursor);
            // Type 0 is invalid and falls back to the same cell as unknown types, but is logged.
            if (type == 0) {
                partitionCellKey.set(cursor, r5);
                Logger.logAndTrack("TYPE_INVALID");
            }
            else if (type == 21) {
                partitionCellKey.set(cursor, r3);
            }
            else if (type == 22) {
                partitionCellKey.set(cursor, r1);
            }
            else if (type == 24) {
                partitionCellKey.set(cursor, r2);
            }
            else if (type == 27 || type == 26) {
                partitionCellKey.set(cursor, r4);
            }
            else if (type == 28) {
                partitionCellKey.set(cursor, r6);
            }
            else if (type == 29) {
                partitionCellKey.set(cursor, r7);


                // Make the node a group with a small hidden child node
                groupKey.a(cursor, true);

                s invisibleChild = graph.h();
                graph.c(invisibleChild, 1.0, 1.0);
                parentNodeKey.set(invisibleChild, cursor);
            }
            else {
                partitionCellKey.set(cursor, r5);
            }

            nc.next();
        }

        // Use each node as its own id
        t nc2 = graph.v();
        while (nc2.a()) {
            nodeIdKey.set(nc2.e(), nc2.e());
            nc2.next();
        }

    }


    @Override
    public boolean b(G graph) {
        return true;
    }


    public void cleanup(G graph) {

        // Each key is removed in its own try so a failure on one does not stop removal of the
        // others.
        try {
            graph.a(this.nodeIdKey);
            graph.h(g.d.a.e_2.a);
        } catch (IllegalArgumentException ex) {
            Logger.logException(new IllegalArgumentException("error removing GroupingKeys.NODE_ID_DPKEY", ex));
        }


        try {
            graph.a(this.partitionCellKey);
            graph.h(Ga.b);
        } catch (IllegalArgumentException ex) {
            Logger.logException(new IllegalArgumentException("error removing PartitionGrid.PARTITION_CELL_DPKEY", ex));
        }


        try {
            graph.a(this.groupKey);
            graph.h(g.d.a.e_2.c);
        } catch (IllegalArgumentException ex) {
            Logger.logException(new IllegalArgumentException("error removing GroupingKeys.GROUP_DPKEY", ex));
        }

        try {
            graph.a(this.parentNodeKey);
            graph.h(g.d.a.e_2.b);
        } catch (IllegalArgumentException ex) {
            Logger.logException(new IllegalArgumentException("error removing GroupingKeys.PARENT_NODE_ID_DPKEY", ex));
        }


        for (s node : this.createdItems) {
            // Only nodes still belonging to this graph are removed, avoiding removal from a
            // different graph.
            if (node.g() == graph) {
                graph.f(node);
            }
        }

        this.createdItems.clear();
    }
}
