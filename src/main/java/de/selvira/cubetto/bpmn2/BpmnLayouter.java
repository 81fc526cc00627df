/*
 * Builds and lays out the graph for a presentation of NE_NODE and NE_EDGE objects.
 * attachPresentation creates a renderer for each node, gives its graph node an index, and then
 * creates the edges. dispose sizes a partition grid, prepares a placer, runs the configured layout
 * and then lets the placer finish. The two renderer maps tell the base class to use NeEdgeShape
 * for edges and NodeShape, as an overlay, for nodes.
 */
package de.selvira.cubetto.bpmn2;

import android.content.Context;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.bpmn.edge.NeEdgeShape;
import de.selvira.cubetto.bpmn.edge.NodeShape;
import de.selvira.cubetto.bpmn.layout.BpmnBaseLayouter;
import de.selvira.cubetto.bpmn.layout2.LayoutConfig;
import de.selvira.cubetto.bpmn.layout2.PartitionGridPlacer;
import de.selvira.cubetto.bpmn.layout2.PartitionGridSizer;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.ObjectRenderer;

import collect.linked.DataMap;

import java.util.HashMap;
import java.util.List;

public class BpmnLayouter extends BpmnBaseLayouter {

    public BpmnLayouter(Context context) {
        super(context);
        setHighlighted(true);
    }

    @Override
    public void dispose() {
        PartitionGridPlacer placer = null;
        LayoutConfig layoutConfig = new LayoutConfig();

        // Layout orientation 2 selects orientation 1 for the grid, the placer and the layout;
        // every other value selects 0 for all three, so the three always agree.
        if (getPresentation().isLayoutOrientation(2)) {
            new PartitionGridSizer((byte) 1).apply(getGraph());
            placer = new PartitionGridPlacer(0, (byte) 1);
            placer.prepare(getGraph());
            layoutConfig.setOrientation((byte) 1);
        } else {
            new PartitionGridSizer((byte) 0).apply(getGraph());
            placer = new PartitionGridPlacer(0, (byte) 0);
            placer.prepare(getGraph());
            layoutConfig.setOrientation((byte) 0);
        }

        configureFullLayout(layoutConfig);

        // Spacing is set after configureFullLayout, so these are the values in effect at doLayout
        // even if that call set its own.
        layoutConfig.setLayerSpacing(40);
        layoutConfig.setNodeSpacing(40);
        layoutConfig.setEdgeSpacing(15);
        layoutConfig.setMinimumEdgeLength(20);

        if (layoutConfig.canLayout(getGraph())) {
            Logger.logAndTrack("BpmnLayouter.NE start");
            layoutConfig.doLayout(getGraph());
            Logger.logAndTrack("BpmnLayouter.NE done");
        }

        // The placer's prepare and finish bracket the layout; finish runs even when canLayout
        // turned the graph down.
        placer.finish(getGraph());
    }

    @Override
    public void attachPresentation(Presentation p) {
        super.attachPresentation(p);

        List<PresentationObject> po = p.getPresentationObjects();
        // Sorting first makes both the node indexes and the order of creation follow the
        // presentation's layout orientation.
        po = Presentation.sort(po, p.getLayoutOrientation(), false);

        // nodes are numbered in sorted order for the element placer
        int node_cnt = 0;
        // Only nodes are counted, so for the sorted objects [node, edge, node] the two nodes get 0
        // and 1. Edges are created in a second pass, after every node renderer exists.
        DataMap MAP = (DataMap) getGraph().getDataProvider("BpmnElementPlacerStage_BPMN_NODE_INDEX");
        for (PresentationObject i : po) {
            if (NodeShape.isNode(i)) {
                MAP.setInt(createRenderer(i, NodeShape.class).getHost(), node_cnt);
                node_cnt++;
            }
        }

        for (PresentationObject i : po) {
            if (NeEdgeShape.isEdge(i)) {
                createEdge(i, NeEdgeShape.class);
            }
        }

    }

    @Override
    public HashMap<String, Class<? extends ObjectRenderer>> getRendererClasses() {
        HashMap<String, Class<? extends ObjectRenderer>> result = new HashMap<String, Class<? extends ObjectRenderer>>();
        result.put("NE_EDGE", NeEdgeShape.class);
        return result;
    }

    @Override
    public HashMap<String, Class<? extends ObjectRenderer>> getOverlayClasses() {
        HashMap<String, Class<? extends ObjectRenderer>> result = new HashMap<String, Class<? extends ObjectRenderer>>();
        result.put("NE_NODE", NodeShape.class);
        return result;
    }
}
