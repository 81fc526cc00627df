/*
 * Runs a core layouter on the graph with the grouping data providers detached, then lays out the
 * collected group nodes separately. applyLayout and canLayout follow the same sequence. First,
 * group nodes are gathered into a Contraction and the group, node-id and parent-id providers are
 * moved into fields. The core then runs, the providers are put back, and the contraction is
 * unhidden and laid out by the RecursiveGroupLayouter. prepareLayout and cleanupLayout split that
 * sequence in two and must be called as a pair around the core run. Because the contraction and
 * saved maps are instance fields, one instance can serve only one graph at a time.
 */
package app.labeling.placement;

import collect.linked.CapacityMap;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import app.labeling.AbstractLayouter;
import app.labeling.LayouterBase;
import graph.util.Contraction;

import java.util.HashSet;

public class GroupingPlacer extends AbstractLayouter {
    /**
     * options carries the enabled flag through its allow-moves setting, which the constructor
     * turns on, and it also performs the final group layout.
     */
    private RecursiveGroupLayouter options = new RecursiveGroupLayouter();
    private Contraction subGraph;
    private CapacityMap groupMap;
    private CapacityMap nodeIdMap;
    private CapacityMap parentIdMap;

    public GroupingPlacer() {
        options.setAllowMovesFlag(true);
    }

    /**
     * Collects the group nodes; unless enabled, only groups that are the parent of some node.
     */
    void collectGroupNodes(Graph graph) {
        // Without a group provider, subGraph is left as it was, and finishGroups does nothing when
        // it is null.
        CapacityMap groupDp = graph.getDataProvider(GroupingKeys.groupKey );
        if(groupDp != null) {
            boolean enabled = isEnabled();
            HashSet grouping = new HashSet();
            // When disabled, every node's parent id is recorded, so a group qualifies only if some
            // node names it as parent. For example, parent ids {A, null} let group A in but not an
            // unreferenced group B.
            if(!enabled) {
                CapacityMap nodeIdDp = graph.getDataProvider(GroupingKeys.parentIdKey );
                for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                    grouping.add(nodeIdDp.get(nc.node()));
                }
            }
            // Each call starts a new contraction and replaces any earlier one.
            subGraph = new Contraction(graph);
            CapacityMap nodeIds = graph.getDataProvider(GroupingKeys.nodeIdKey );
            for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                Node subNode = nc.node();
                // A node is added only if the group provider marks it true and it passes the
                // enabled or parent-id test.
                if(groupDp.getBool(subNode) &&
                  (enabled || grouping.contains(nodeIds.get(subNode)))) {
                    subGraph.add(subNode);
                }
            }
        }
    }

    /**
     * Performs the layout algorithm.
     */
    @Override
    public void applyLayout(LayouterBase graph) {
        // With no core layouter nothing happens and the data providers stay attached.
        if(getCoreLayouter() == null) {
            return;
        }
        // Group nodes must be collected before loadGroupKeys removes the providers that
        // collectGroupNodes reads.
        collectGroupNodes((Graph)graph);
        loadGroupKeys((Graph)graph);
        getCoreLayouter().placeLabels(graph);
        // The providers are restored before finishGroups, so the group layout runs with them back
        // on the graph.
        storeGroupKeys((Graph)graph);
        finishGroups();
    }

    public void setEnabled(boolean enable) {
        options.setAllowMovesFlag(enable);
    }

    void loadGroupKeys(Graph graph) {
        groupMap = graph.getDataProvider(GroupingKeys.groupKey );
        nodeIdMap = graph.getDataProvider(GroupingKeys.nodeIdKey );
        parentIdMap = graph.getDataProvider(GroupingKeys.parentIdKey );
        // Only providers that existed are removed, so storeGroupKeys re-adds exactly those.
        if(groupMap != null) {
            graph.removeDataProvider(GroupingKeys.groupKey );
        }
        if(nodeIdMap != null) {
            graph.removeDataProvider(GroupingKeys.nodeIdKey );
        }
        if(parentIdMap != null) {
            graph.removeDataProvider(GroupingKeys.parentIdKey );
        }
    }

    public boolean isEnabled() {
        return options.getAllowMoves();
    }

    /**
     * Delegates to the core layouter while the grouping data providers are removed.
     */
    @Override
    public boolean canLayout(LayouterBase graph) {
        // Without a core layouter the answer is true.
        boolean result = true;
        if(getCoreLayouter() != null) {
            collectGroupNodes((Graph)graph);
            loadGroupKeys((Graph)graph);
            // Even this check runs the full sequence, including the group layout in finishGroups.
            result = getCoreLayouter().tryPlaceLabels(graph);
            storeGroupKeys((Graph)graph);
            finishGroups();
        }
        return result;
    }

    void finishGroups() {
        if(subGraph != null) {
            // The contraction is unhidden before the group layout, and clearing subGraph makes a
            // second call a no-op.
            subGraph.unhideAll();
            options.doLayout((LayouterBase)subGraph.getGraph());
            subGraph = null;
        }
    }

    void storeGroupKeys(Graph graph) {
        if(groupMap != null) {
            graph.addDataProvider(GroupingKeys.groupKey , groupMap);
        }
        if(nodeIdMap != null) {
            graph.addDataProvider(GroupingKeys.nodeIdKey , nodeIdMap);
        }
        if(parentIdMap != null) {
            graph.addDataProvider(GroupingKeys.parentIdKey , parentIdMap);
        }
        // Clearing the fields means a repeated call re-adds nothing.
        groupMap = null;
        nodeIdMap = null;
        parentIdMap = null;
    }

    /**
     * Leaves the providers detached until cleanupLayout is called on the same graph.
     */
    public void prepareLayout(LayouterBase labelGraph) {
        this.collectGroupNodes((Graph)labelGraph);
        this.loadGroupKeys((Graph)labelGraph);
    }

    public void cleanupLayout(LayouterBase labelGraph) {
        this.storeGroupKeys((Graph)labelGraph);
        this.finishGroups();
    }
}
