/*
 * Builds and lays out flowchart diagrams. attachPresentation creates a node figure for each
 * recognised flowchart object, then an edge for each connector, and finally numbers the node hosts
 * in orientation-sorted order for the placer stage. dispose runs the layout: a partition grid is
 * sized and placed for the chosen orientation, a layout configuration is applied when it accepts
 * the graph, and the data the grid placer added is removed afterwards.
 */
package de.selvira.cubetto.render.flowchart;

import android.content.Context;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.bpmn.layout.BpmnBaseLayouter;
import de.selvira.cubetto.bpmn.layout2.LayoutConfig;
import de.selvira.cubetto.bpmn.layout2.PartitionGridPlacer;
import de.selvira.cubetto.bpmn.layout2.PartitionGridSizer;
import de.selvira.cubetto.bpmn.node2.ConnectorEdge;
import de.selvira.cubetto.bpmn.node2.DataProcessNode;
import de.selvira.cubetto.bpmn.node2.DatabaseProcessNode;
import de.selvira.cubetto.bpmn.node2.DecisionNode;
import de.selvira.cubetto.bpmn.node2.DelayProcessNode;
import de.selvira.cubetto.bpmn.node2.DocumentProcessNode;
import de.selvira.cubetto.bpmn.node2.ManualInputProcessNode;
import de.selvira.cubetto.bpmn.node2.OffPageReferenceNode;
import de.selvira.cubetto.bpmn.node2.OnPageReferenceNode;
import de.selvira.cubetto.bpmn.node2.ProcessNode;
import de.selvira.cubetto.bpmn.node2.StartNode;
import de.selvira.cubetto.bpmn.node2.StopNode;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.DataMap;

import java.util.HashMap;
import java.util.List;

public class FlowchartLayouter extends BpmnBaseLayouter {
    public FlowchartLayouter(Context context) {
        super(context);
        setHighlighted(true);
    }

    @Override
    public void dispose() {
        LayoutConfig conf = new LayoutConfig();
        PartitionGridPlacer gridPlacer;
        // Orientation 2 selects the byte-1 settings for the grid sizer, grid placer and layout
        // configuration; any other orientation uses 0 for all three, so they always agree.
        if (getPresentation().isLayoutOrientation(2)) {
            new PartitionGridSizer((byte)1).defineGridSize(getGraph());
            gridPlacer = new PartitionGridPlacer(0, (byte) 1);
            gridPlacer.layoutGraph(getGraph());
            conf.setOrientation((byte)1);
        } else {
            new PartitionGridSizer((byte)0).defineGridSize(getGraph());
            gridPlacer = new PartitionGridPlacer(0, (byte) 0);
            gridPlacer.layoutGraph(getGraph());
            conf.setOrientation((byte)0);
        }
        // The fixed spacings below are set after configureFullLayout, so they take precedence over
        // anything it sets for the same values.
        configureFullLayout(conf);
        conf.setLayerSpacing(40.0);
        conf.setNodeSpacing(40.0);
        conf.setEdgeSpacing(15.0);
        conf.setLaneInset(20.0);
        // Layout runs only when the configuration accepts the graph; otherwise positions stay as
        // the grid placer left them.
        if (conf.canLayout(getGraph())) {
            Logger.logAndTrack("BpmnLayouter.Flowchart start");
            conf.doLayout(getGraph());
            Logger.logAndTrack("BpmnLayouter.Flowchart done");
        }
        // The placer's added data is removed in both cases, whether or not the layout ran.
        gridPlacer.removeAddedData(getGraph());

    }

    @Override
    public void attachPresentation(Presentation presentation) {
        super.attachPresentation(presentation);
        List<PresentationObject> presentationObjects = presentation.getPresentationObjects();
        // placerOrder fixes only the index order below; figures themselves are created in the
        // original list order.
        List<PresentationObject> placerOrder = Presentation.sort(presentationObjects, presentation.getLayoutOrientation(), false);
        for(PresentationObject presentationObject : presentationObjects) {
            Class rendererClass = null;

            // The first matching test wins, so ProcessNode's test, last in the chain, is reached
            // only when every other test fails. Objects that match none get no figure.
            if (StartNode.isStart(presentationObject)) {
                rendererClass = StartNode.class;
            } else if (StopNode.isStop(presentationObject)) {
                rendererClass = StopNode.class;
            } else if (DataProcessNode.isProcess(presentationObject)) {
                rendererClass = DataProcessNode.class;
            } else if (DatabaseProcessNode.isProcess(presentationObject)) {
                rendererClass = DatabaseProcessNode.class;
            } else if (DecisionNode.isDecision(presentationObject)) {
                rendererClass = DecisionNode.class;
            } else if (DelayProcessNode.isProcess(presentationObject)) {
                rendererClass = DelayProcessNode.class;
            } else if (DocumentProcessNode.isProcess(presentationObject)) {
                rendererClass = DocumentProcessNode.class;
            } else if (ManualInputProcessNode.isProcess(presentationObject)) {
                rendererClass = ManualInputProcessNode.class;
            } else if (OnPageReferenceNode.isOnPageReference(presentationObject)) {
                rendererClass = OnPageReferenceNode.class;
            } else if (OffPageReferenceNode.isOffPageReference(presentationObject)) {
                rendererClass = OffPageReferenceNode.class;
            } else if (ProcessNode.isProcess(presentationObject)) {
                rendererClass = ProcessNode.class;
            }

            if (rendererClass != null)
                createRenderer(presentationObject, rendererClass);
        }

        // Edges are created in a second pass, once every node figure exists.
        for(PresentationObject presentationObject : presentationObjects) {
            Class rendererClass = null;

            if (ConnectorEdge.isConnector(presentationObject)) {
                rendererClass = ConnectorEdge.class;
            }

            if (rendererClass != null) {
                createEdge(presentationObject, rendererClass);
            }
        }
        DataMap nodesIndexDP = (DataMap) getGraph().getDataProvider("BpmnElementPlacerStage_BPMN_NODE_INDEX");

        int index = 0;
        // Only objects with a BaseFigure renderer are numbered, so edges and unrecognised objects
        // are skipped and the indices stay consecutive from 0. Example: sorted [connector, start,
        // process] gives start 0 and process 1.
        for(PresentationObject presentationObject : placerOrder) {
            ObjectRenderer renderer = getFigure(presentationObject);
            if (!(renderer instanceof BaseFigure))
                continue;
            nodesIndexDP.setInt(((BaseFigure) renderer).getHost(), index++);
        }
    }

    @Override
    public HashMap<String, Class<? extends ObjectRenderer>> getRendererClasses() {
        HashMap<String, Class<? extends ObjectRenderer>> map = new HashMap<>();
        map.put("FC_CONNECTOR", ConnectorEdge.class);
        return map;
    }

    @Override
    public HashMap<String, Class<? extends ObjectRenderer>> getOverlayClasses() {
        HashMap<String, Class<? extends ObjectRenderer>> map = new HashMap<>();
        map.put("FC_START", StartNode.class);
        map.put("FC_STOP", StopNode.class);
        map.put("FC_PROCESS_TYPE__DATABASE", DatabaseProcessNode.class);
        map.put("FC_PROCESS_TYPE__DATA", DataProcessNode.class);
        map.put("FC_DECISION", DecisionNode.class);
        map.put("FC_PROCESS", ProcessNode.class);
        map.put("FC_OFF_PAGE_REFERENCE", OffPageReferenceNode.class);
        map.put("FC_ON_PAGE_REFERENCE", OnPageReferenceNode.class);
        map.put("FC_PROCESS_TYPE__MANUAL_INPUT", ManualInputProcessNode.class);
        return map;
    }
}
