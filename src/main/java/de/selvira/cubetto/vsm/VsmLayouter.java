/*
 * Renders a value stream map presentation: it builds figures for its objects, feeds them to a
 * shared time line and to kaizen bursts, and runs a grouped layout on a cell grid. initGraph
 * registers the type, group-inset, shape and port-label maps; attachPresentation fills the graph
 * with figures in fixed passes; dispose runs the layout between
 * VsmGroupingConfigurator.applyLayout and cleanup; getFigures removes the maps before handing over
 * to the base class. getRendererClasses and getOverlayClasses map VSM object type keys to edge and
 * figure classes.
 */
package de.selvira.cubetto.vsm;

import android.content.Context;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.FigureMap;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.render.PresentationRenderer;
import de.selvira.cubetto.vsm.element.CustomerNode;
import de.selvira.cubetto.vsm.element.InventoryNode;
import de.selvira.cubetto.vsm.element.KaizenBurstNode;
import de.selvira.cubetto.vsm.element.KanbanFlowEdge;
import de.selvira.cubetto.vsm.element.KanbanPostNode;
import de.selvira.cubetto.vsm.element.LoadLevelingNode;
import de.selvira.cubetto.vsm.element.MaterialFlowEdge2;
import de.selvira.cubetto.vsm.element.ProcessNode;
import de.selvira.cubetto.vsm.element.ProcessNode2;
import de.selvira.cubetto.vsm.element.ProductionControlNode;
import de.selvira.cubetto.vsm.element.SafetyStockNode;
import de.selvira.cubetto.vsm.element.SupermarketNode;
import de.selvira.cubetto.vsm.element.SupplierNode;
import de.selvira.cubetto.vsm.element.TimeLineNode;
import de.selvira.cubetto.layout.bpmn.VsmGroupingConfigurator;
import de.selvira.cubetto.layout.bpmn.VsmLayoutConfigurator;

import collect.linked.CapacityMap;
import collect.linked.DataMap;
import collect.linked.EdgeMap;
import collect.linked.Node;
import app.geom.Size;
import app.labeling.IntersectionPlacer;
import app.labeling.LabelKeys;
import app.labeling.placement.GroupingKeys;
import collect.layout.bpmn.BpmnKeys;
import graph.util.Maps;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VsmLayouter extends PresentationRenderer {

    public static final int FILL_COLOR = ColorUtils.rgb(225.0F, 235.0F, 247.0F);
    public static final int BORDER_COLOR = ColorUtils.rgb(55.0F, 96.0F, 146.0F);

    public VsmLayouter(Context context) {
        super(context);

        setHighlighted(false);
    }

    /**
     * Groups the figure into the first kaizen burst that matches it.
     */
    private void applyMatching(BaseFigure n, Set<KaizenBurstNode> maps) {
        // The set is a HashSet, so "first" follows its iteration order rather than creation order;
        // a figure is attached to at most one burst.
        for (KaizenBurstNode x : maps) {
            if (x.isAttachedTo(n)) {
                x.attachTo(n);
                break;
            }
        }
    }


    @Override
    protected Node createGraphEdge(ObjectRenderer source, ObjectRenderer target) {

        // A figure source yields its existing host node. Any other source gets a new 1x1 node in
        // the graph, and the target is not consulted.
        if (source != null && source instanceof BaseFigure)
            return ((BaseFigure)source).getHost();

        Node n = getGraph().createNode();
        getGraph().setLabelSize(n, new Size(1.0, 1.0));
        return n;
    }

    @Override
    public void dispose() {

        // Create the configuration
        VsmLayoutConfigurator configurator = new VsmLayoutConfigurator();

        // Set some configuration parameters
        configurator.setMinimumWidth(70);
        configurator.setMinimumHeight(0);
        configurator.setLabelMargin(0);


        // The grouping maps and partition routes are registered before the layout runs, and
        // cleanup removes them at the end whether or not the configurator was applicable.
        VsmGroupingConfigurator grouping = new VsmGroupingConfigurator(0);
        grouping.applyLayout(getGraph());

        if (configurator.isApplicable(getGraph())) {
            Logger.logAndTrack("VSMLayouter start");
            configurator.applyLayout(getGraph());
            Logger.logAndTrack("VSMLayouter done");
        }

        // Let the time line update its totals after the layout
        for (FigureMap m : getLayers()) {
            // break leaves only the inner loop, so the first time line in each layer is updated,
            // after the layout.
            for (ObjectRenderer n : m.getFigures()) {
                if (n instanceof TimeLineNode) {
                    ((TimeLineNode) n).updateTotals();
                    break;
                }
            }
        }


        grouping.cleanup(getGraph());
    }

    @Override
    public void attachPresentation(Presentation p) {
        super.attachPresentation(p);

        List<PresentationObject> objs = p.getPresentationObjects();

        TimeLineNode timeLineNode = null;

        // The time line and kaizen bursts get their own passes first because the node pass below
        // feeds figures to both; with several time-line objects the last one is kept.
        for (PresentationObject o : objs) {
            if (TimeLineNode.isTimeLineType(o)) {
                timeLineNode = (TimeLineNode) createRenderer(o, TimeLineNode.class);
            }
        }

        Set<KaizenBurstNode> maps = new HashSet<>();
        for (PresentationObject o : objs) {
            if (KaizenBurstNode.isKaizenBurst(o)) {
                KaizenBurstNode n = (KaizenBurstNode) createRenderer(o, KaizenBurstNode.class);
                maps.add(n);
            }
        }


        for (PresentationObject o : objs) {
            // Create the node figures
            BaseFigure n;

            // The checks run in this order and the first match wins. Kanban posts, load leveling
            // and supermarkets skip kaizen matching via continue, and objects matching no check
            // get no figure here.
            if (CustomerNode.isCustomer(o)) {

                n = createRenderer(o, CustomerNode.class);

                if (timeLineNode != null)
                    timeLineNode.updateTaktLabel((CustomerNode) n);

            }
            else if (KanbanPostNode.isKanbanPost(o)) {
                createRenderer(o, KanbanPostNode.class);
                continue;
            }
            else if (LoadLevelingNode.isLoadLeveling(o)) {
                createRenderer(o, LoadLevelingNode.class);
                continue;
            }
            else if (ProcessNode2.isProcessType(o)) {
                n = createRenderer(o, ProcessNode2.class);
                if (timeLineNode != null)
                    timeLineNode.addProcess((ProcessNode2)n);
            }
            else if (SafetyStockNode.isSafetyStockType(o)) {
                n = createRenderer(o, SafetyStockNode.class);
                if (timeLineNode != null)
                    timeLineNode.addStock(n);
            }
            else if (SupermarketNode.isSupermarketType(o)) {
                BaseFigure stock = createRenderer(o, SupermarketNode.class);
                if (timeLineNode != null)
                    timeLineNode.addStock(stock);
                continue;
            }
            else if (ProductionControlNode.isProductionControlType(o))
                n = createRenderer(o, ProductionControlNode.class);
            else if (SupplierNode.isSupplierType(o))
                n = createRenderer(o, SupplierNode.class);
            else if (InventoryNode.isInventory(o)) {
                n = createRenderer(o, InventoryNode.class);
                if (timeLineNode != null)
                    timeLineNode.addStock(n);
            }
            else
                continue;

            applyMatching(n, maps);
        }

        for (PresentationObject o : objs) {
            // Create add-ins
            if (ProcessNode.hasDataBox(o)) {
                // The object's figure from the node pass must be a ProcessNode2 or this cast
                // fails; the ProcessNode is a second renderer on the same object.
                ProcessNode2 n = (ProcessNode2)getFigure(o);

                ProcessNode dataNode = (ProcessNode)createRenderer(o, ProcessNode.class);
                dataNode.styleEdge(n);
            }

        }

        for (PresentationObject o : objs) {
            // Create links
            if (KanbanFlowEdge.isInformationFlow(o))
                createEdge(o, KanbanFlowEdge.class);
            else if (MaterialFlowEdge2.isMaterialFlow(o)) {
                // Material flow connectors are also handed to the time line through addStock.
                ConnectorShape cs = createEdge(o, MaterialFlowEdge2.class);
                if (timeLineNode != null)
                    timeLineNode.addStock(cs);
            }
        }

    }

    @Override
    public void getFigures() {
        if (getGraph() != null) {
            // Each map is read before its key is removed so the instance can still be disposed.
            // The shape map and the two BpmnKeys wrappers are not graph-created and are only
            // unregistered.
            getGraph().disposeNodeMap((DataMap) getGraph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY"));
            getGraph().removeDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY");
            getGraph().disposeEdgeMap((EdgeMap) getGraph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_EDGE_TYPE_DPKEY"));
            getGraph().removeDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_EDGE_TYPE_DPKEY");
            getGraph().removeDataProvider(BpmnKeys.shapeKey);
            getGraph().removeDataProvider(IntersectionPlacer.sourceKey);
            getGraph().removeDataProvider(IntersectionPlacer.targetKey);
            CapacityMap groupInsets = getGraph().getDataProvider(GroupingKeys.groupInsetsKey);
            // Disposal only happens for a DataMap, which also rules out a missing provider.
            if (groupInsets instanceof DataMap) {
                getGraph().disposeNodeMap((DataMap) groupInsets);
            }
            getGraph().removeDataProvider(GroupingKeys.groupInsetsKey);
            EdgeMap primaryEdgeLabels = (EdgeMap) getGraph().getDataProvider(LabelKeys.SOURCE_PORT_KEY);
            getGraph().disposeEdgeMap(primaryEdgeLabels);
            getGraph().removeDataProvider(LabelKeys.SOURCE_PORT_KEY);
            EdgeMap secondaryEdgeLabels = (EdgeMap) getGraph().getDataProvider(LabelKeys.TARGET_PORT_KEY);
            getGraph().disposeEdgeMap(secondaryEdgeLabels);
            getGraph().removeDataProvider(LabelKeys.TARGET_PORT_KEY);
        }
        super.getFigures();
    }

    /**
     * Renderer classes for the edge object types.
     */
    @Override
    public HashMap<String, Class<? extends ObjectRenderer>> getRendererClasses() {
        // Only the two flow types are listed; node types come from getOverlayClasses.
        HashMap<String, Class<? extends ObjectRenderer>> map = new HashMap<String, Class<? extends ObjectRenderer>>();

        map.put("VSM_OT_INFORMATION_FLOW", KanbanFlowEdge.class);
        map.put("VSM_OT_MATERIAL_FLOW",    MaterialFlowEdge2.class);

        return map;
    }

    @Override
    public HashMap<String, Class<? extends ObjectRenderer>> getOverlayClasses() {
        HashMap<String, Class<? extends ObjectRenderer>> map = new HashMap<String, Class<? extends ObjectRenderer>>();
        map.put("VSM_OT_CUSTOMER", CustomerNode.class);
        map.put("VSM_OT_INVENTORY", InventoryNode.class);
        map.put("VSM_OT_SUPPLIER", SupplierNode.class);
        map.put("VSM_OT_KANBAN_POST", KanbanPostNode.class);
        map.put("VSM_OT_SAFETY_STOCK", SafetyStockNode.class);
        map.put("VSM_OT_LOAD_LEVELING", LoadLevelingNode.class);
        map.put("VSM_OT_PROCESS", ProcessNode2.class);
        map.put("VSM_OT_PRODUCTION_CONTROL", ProductionControlNode.class);
        map.put("VSM_OT_SUPERMARKET", SupermarketNode.class);

        map.put("VSM_OT_KAIZEN_BURST", KaizenBurstNode.class);


        // Only one time line per presentation
        if (getPresentation().getPresentationObjects("VSM_OT_TIME_LINE", "key").size() <= 0)
            map.put("VSM_OT_TIME_LINE", TimeLineNode.class);

        return map;
    }


    @Override
    public void initGraph() {
        // Registers the data maps that the grouping configurator and edge cost later read by key;
        // getFigures must remove the same set.
        super.initGraph();

        // Label maps for the edges
        {
            // Both port maps come from the graph, so getFigures disposes them as well as removing
            // their keys.
            EdgeMap primaryEdgeLabels = getGraph().createEdgeMap();
            EdgeMap secondaryEdgeLabels = getGraph().createEdgeMap();
            getGraph().addDataProvider(LabelKeys.SOURCE_PORT_KEY, primaryEdgeLabels);
            getGraph().addDataProvider(LabelKeys.TARGET_PORT_KEY, secondaryEdgeLabels);
        }

        // Prepare VSM extension
        DataMap nodeType = getGraph().createNodeMap();
        // VsmGroupingConfigurator reads the node-type map and VsmEdgeCost the edge-type map, both
        // by these keys.
        getGraph().addDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY", nodeType);
        EdgeMap edgeType = getGraph().createEdgeMap();
        getGraph().addDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_EDGE_TYPE_DPKEY", edgeType);
        DataMap gInsets = getGraph().createNodeMap();
        getGraph().addDataProvider(GroupingKeys.groupInsetsKey, gInsets);


        // Node kinds, also used for the source and target keys
        DataMap kindMap = Maps.newDefaultNodeMap();
        getGraph().addDataProvider(BpmnKeys.shapeKey, kindMap);
        getGraph().addDataProvider(IntersectionPlacer.sourceKey, new BpmnKeys(kindMap, true));
        getGraph().addDataProvider(IntersectionPlacer.targetKey, new BpmnKeys(kindMap, false));

    }
}
