/*
 * Turns a presentation's objects into figures on a graph and arranges that graph in lanes, groups
 * and a grid. attachPresentation creates figures in a set order: lanes, then groups, then nodes,
 * then edges. Every figure made through createRenderer is passed to bindElement, which records the
 * host nodes of its group and lane in data maps the graph provides. Because lanes and groups are
 * created first, their figures already exist when later nodes look them up through getFigure.
 * After creation, each BaseFigure host gets a running index in the orientation-sorted order of the
 * objects, and dispose then sizes and places the partition grid, runs the full layout with fixed
 * spacing, and removes the data the placer added.
 */
package de.selvira.cubetto.bpmn;

import android.content.Context;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.bpmn.layout.BpmnBaseLayouter;
import de.selvira.cubetto.bpmn.layout2.EdgeCutterStage;
import de.selvira.cubetto.bpmn.layout2.LayoutConfig;
import de.selvira.cubetto.bpmn.layout2.PartitionGridPlacer;
import de.selvira.cubetto.bpmn.layout2.PartitionGridSizer;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.shapes.AssociationEdge;
import de.selvira.cubetto.shapes.BusinessIdeaNode;
import de.selvira.cubetto.shapes.CommunicationNode;
import de.selvira.cubetto.shapes.DecisionNode;
import de.selvira.cubetto.shapes.FinanceNode;
import de.selvira.cubetto.shapes.FlowEdge;
import de.selvira.cubetto.shapes.GroupNode;
import de.selvira.cubetto.shapes.IconShapeBase;
import de.selvira.cubetto.shapes.ImageShapeBase;
import de.selvira.cubetto.shapes.LogisticsNode;
import de.selvira.cubetto.shapes.MarketingNode;
import de.selvira.cubetto.shapes.NetworkingNode;
import de.selvira.cubetto.shapes.ObjectNode;
import de.selvira.cubetto.shapes.ProcessNode;
import de.selvira.cubetto.shapes.RealEstateNode;
import de.selvira.cubetto.shapes.SketchNode;
import de.selvira.cubetto.shapes.Swimlane;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.DataMap;
import collect.linked.Node;

import java.util.HashMap;
import java.util.List;

public class BpmnLayouter extends BpmnBaseLayouter {
    public BpmnLayouter(Context context) {
        super(context);
        setHighlighted(true);
    }

    /**
     * Looks up the lane object enclosing o and returns the figure already created for it, cast to
     * Swimlane; returns null when o lies in no lane.
     */
    private Swimlane findLane(PresentationObject o) {
        PresentationObject lane = Swimlane.findLaneOf(o);
        if (lane != null) {
            return (Swimlane) getFigure(lane);
        }
        return null;
    }

    /**
     * Same lookup for the enclosing group, returning its GroupNode figure, or null when o belongs
     * to no group.
     */
    private GroupNode findGroup(PresentationObject o) {
        PresentationObject group = GroupNode.findGroupOf(o);
        if (group != null) {
            return (GroupNode) getFigure(group);
        }
        return null;
    }

    /**
     * Orientation value 2 selects direction byte 1 for the sizer, placer and config alike, and any
     * other value selects 0, so all three stages work in one direction. The sizer defines the grid
     * before the placer lays out the graph, and the placer is kept in a variable so its added data
     * can be removed at the end.
     */
    @Override
    public void dispose() {
        PartitionGridPlacer partitionPlacer;
        LayoutConfig config = new LayoutConfig();
        if (getPresentation().isLayoutOrientation(2)) {
            new PartitionGridSizer((byte) 1).defineGridSize(getGraph());
            partitionPlacer = new PartitionGridPlacer(0, (byte) 1);
            partitionPlacer.layoutGraph(getGraph());
            config.setOrientation((byte) 1);
        } else {
            new PartitionGridSizer((byte) 0).defineGridSize(getGraph());
            partitionPlacer = new PartitionGridPlacer(0, (byte) 0);
            partitionPlacer.layoutGraph(getGraph());
            config.setOrientation((byte) 0);
        }
        // Spacing is set after configureFullLayout, so these fixed values of 25, 25, 15 and 20
        // take precedence over any that call set on the same config.
        configureFullLayout(config);
        config.setHorizontalSpacing(25.0d);
        config.setVerticalSpacing(25.0d);
        config.setEdgeSpacing(15.0d);
        config.setLaneInset(20.0d);
        // When canLayout is false, the layout and its log lines are skipped, but the cleanup below
        // still runs.
        boolean ok = config.canLayout(getGraph());
        if (ok) {
            Logger.logAndTrack("BpmnLayouter.SwimLane start");
            config.doLayout(getGraph());
            Logger.logAndTrack("BpmnLayouter.Flowchart done");
        }
        // Runs on both paths, so data added by the placer does not stay on the graph after this
        // method returns.
        partitionPlacer.removeAddedData(getGraph());
    }

    @Override
    public void attachPresentation(Presentation presentation) {
        super.attachPresentation(presentation);
        List<PresentationObject> list = presentation.getPresentationObjects();
        Integer orient = presentation.getLayoutOrientation();
        // The sorted copy is used only for numbering; figures are created in the presentation's
        // own list order.
        List<PresentationObject> orientedObjects = Presentation.sort(list, orient, false);
        int countObjectIndex = 0;
        for (PresentationObject object : list) {
            // Lanes are created before everything else so that later findLane calls can resolve
            // them.
            if (Swimlane.isLane(object)) {
                createRenderer(object, Swimlane.class);
            }
        }
        for (PresentationObject object : list) {
            if (GroupNode.isGroup(object)) {
                createRenderer(object, GroupNode.class);
            }
        }
        // The first matching test decides the node type, so an object passing several tests gets
        // one renderer; objects matching none get no node figure here.
        for (PresentationObject object : list) {
            if (BusinessIdeaNode.isBusiness(object)) {
                createRenderer(object, BusinessIdeaNode.class);
            } else if (CommunicationNode.isCommunication(object)) {
                createRenderer(object, CommunicationNode.class);
            } else if (DecisionNode.isDecision(object)) {
                createRenderer(object, DecisionNode.class);
            } else if (FinanceNode.isFinance(object)) {
                createRenderer(object, FinanceNode.class);
            } else if (DecisionNode.isDecision(object)) {
                createRenderer(object, DecisionNode.class);
            } else if (LogisticsNode.isLogistics(object)) {
                createRenderer(object, LogisticsNode.class);
            } else if (MarketingNode.isMarketing(object)) {
                createRenderer(object, MarketingNode.class);
            } else if (NetworkingNode.isNetworking(object)) {
                createRenderer(object, NetworkingNode.class);
            } else if (ObjectNode.isObject(object)) {
                createRenderer(object, ObjectNode.class);
            } else if (RealEstateNode.isRealEstate(object)) {
                createRenderer(object, RealEstateNode.class);
            } else if (ProcessNode.isProcess(object)) {
                createRenderer(object, ProcessNode.class);
            } else if (SketchNode.isSketch(object)) {
                createRenderer(object, SketchNode.class);
            }
        }
        // Edges come last, after every node figure exists; an object that is both a flow and an
        // association becomes a flow edge.
        for (PresentationObject object : list) {
            if (FlowEdge.isFlow(object)) {
                createEdge(object, FlowEdge.class);
            } else if (AssociationEdge.isAssociation(object)) {
                createEdge(object, AssociationEdge.class);
            }
        }
        // Keyed by host node; the counter advances only for BaseFigure renderers, so indices stay
        // contiguous: if only A and C among sorted objects A, B, C have BaseFigures, they get 0
        // and 1.
        DataMap elementsToIndex = (DataMap) getGraph().getDataProvider("BpmnElementPlacerStage_BPMN_NODE_INDEX");
        for (PresentationObject po : orientedObjects) {
            ObjectRenderer renderer = getFigure(po);
            if (renderer instanceof BaseFigure) {
                Node host = ((BaseFigure) renderer).getHost();
                elementsToIndex.setInt(host, countObjectIndex);
                countObjectIndex++;
            }
        }
    }

    /**
     * Records, for each figure's host node, the host of its enclosing group and lane in the
     * graph's data providers, and sets the selection stroke colour for sketch and icon shapes.
     */
    public void bindElement(PresentationObject o, BaseFigure baseFigure) {
        DataMap groupList = (DataMap) getGraph().getDataProvider("BpmnElementPlacerStage_BPMN_GROUP");
        GroupNode group = findGroup(o);
        if (group != null) {
            // A group entry is written only when a group exists; otherwise the map is left
            // untouched.
            groupList.set(baseFigure.getHost(), group.getHost());
        }
        Swimlane lane = findLane(o);
        DataMap laneList = (DataMap) getGraph().getDataProvider(EdgeCutterStage.nodeIdPool);
        Node nodeLane = null;
        if (lane != null) {
            nodeLane = lane.getHost();
        }
        // Only sketch and icon shapes get a text halo, in their lane's fill colour; -1 (white) outside lanes.
        if ((baseFigure instanceof SketchNode) || (baseFigure instanceof IconShapeBase)) {
            if (lane != null) {
                baseFigure.getSelection().setStrokeColor(lane.getFillColor());
            } else {
                baseFigure.getSelection().setStrokeColor(-1);
            }
        }
        // Unlike the group entry, the lane entry is always written, with null for figures outside
        // any lane.
        laneList.set(baseFigure.getHost(), nodeLane);
    }

    /**
     * Image shapes build their icon with the context before binding, and every figure from this
     * method, lanes and groups included, goes through bindElement.
     */
    @Override
    public BaseFigure createRenderer(PresentationObject o, Class<? extends ObjectRenderer> clazz) {
        BaseFigure baseFigure = super.createRenderer(o, clazz);
        if (baseFigure instanceof ImageShapeBase) {
            ((ImageShapeBase) baseFigure).createIcon(getContext());
        }
        bindElement(o, baseFigure);
        return baseFigure;
    }

    /**
     * Keys for the two edge types, in a new map on each call, so a caller that changes it does not
     * affect later calls.
     */
    @Override
    public HashMap<String, Class<? extends ObjectRenderer>> getRendererClasses() {
        HashMap<String, Class<? extends ObjectRenderer>> map = new HashMap<>();
        map.put("SL_OT_ASSOCIATION", AssociationEdge.class);
        map.put("SL_OT_FLOW", FlowEdge.class);
        return map;
    }

    /**
     * Keys for the thirteen node, group and lane types, also built in a new map on each call.
     */
    @Override
    public HashMap<String, Class<? extends ObjectRenderer>> getOverlayClasses() {
        HashMap<String, Class<? extends ObjectRenderer>> map = new HashMap<>();
        map.put("SL_OT_BUSINESS", BusinessIdeaNode.class);
        map.put("SL_OT_COMMUNICATION", CommunicationNode.class);
        map.put("SL_OT_DECISSION", DecisionNode.class);
        map.put("SL_OT_FINANCE", FinanceNode.class);
        map.put("SL_OT_GROUP", GroupNode.class);
        map.put("SL_OT_LOGISTICS", LogisticsNode.class);
        map.put("SL_OT_MARKETING", MarketingNode.class);
        map.put("SL_OT_NETWORKING", NetworkingNode.class);
        map.put("SL_OT_OBJECT_OBJECT", ObjectNode.class);
        map.put("SL_OT_PROCESS", ProcessNode.class);
        map.put("SL_OT_LANE", Swimlane.class);
        map.put("SL_OT_REAL_ESTATE", RealEstateNode.class);
        map.put("SL_OT_SKETCH", SketchNode.class);
        return map;
    }
}
