/*
 * Builds and lays out the graph for a UML activity diagram. attachPresentation creates figures
 * from the sorted presentation objects in a fixed order: partitions, regions, nodes, then edges
 * and annotations. It then stores each figure's creation index in the node-index data map. Every
 * figure made through createRenderer is tied to its region (group map) and partition (id map) at
 * creation, so containers must exist before their contents. dispose sizes and places the partition
 * grid, applies the layout configuration, places the elements and removes the grid placer's added
 * data.
 */
package de.selvira.cubetto.uml;

import android.content.Context;

import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.Graph;
import collect.linked.Node;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.bpmn.layout.BpmnBaseLayouter;
import de.selvira.cubetto.bpmn.layout2.EdgeCutterStage;
import de.selvira.cubetto.bpmn.layout2.LayoutConfig;
import de.selvira.cubetto.bpmn.layout2.PartitionGridPlacer;
import de.selvira.cubetto.bpmn.layout2.PartitionGridSizer;
import de.selvira.cubetto.uml.figure.DecisionNodeFigure;
import de.selvira.cubetto.uml.figure.EndNodeFigure;
import de.selvira.cubetto.uml.figure.FlowEdgeFigure;
import de.selvira.cubetto.uml.figure.FlowEndFigure;
import de.selvira.cubetto.uml.figure.ForkNodeFigure;
import de.selvira.cubetto.uml.figure.InputOutputRegion;
import de.selvira.cubetto.uml.figure.ObjectFlowEdge;
import de.selvira.cubetto.uml.figure.ObjectNode;
import de.selvira.cubetto.uml.figure.Partition;
import de.selvira.cubetto.uml.figure.Region2;
import de.selvira.cubetto.uml.figure.StartNode;
import de.selvira.cubetto.uml.figure.UmlActionNode;
import de.selvira.cubetto.uml.figure.UmlAnnotationNode;
import de.selvira.cubetto.uml.layout.placement.BpmnElementPlacer;

import java.util.HashMap;
import java.util.List;

public class ActivityRenderer extends BpmnBaseLayouter {

    public ActivityRenderer(Context context) {
        super(context);
        setHighlighted(true);
    }


    /**
     * Attaches an annotation to the figure of the object it targets. The target's graph node, from
     * createGraphEdge, is joined by a new edge to a fresh node that hosts the annotation. A
     * missing target figure is only logged, and creation carries on.
     */
    private UmlAnnotationNode createAnnotationNode(PresentationObject po) {
        UmlAnnotationNode uml = new UmlAnnotationNode(null, null, null); // Dummy
        // to retrieve object
        // with complete relations
        PresentationObject resolved = uml.findTarget(po);
        BaseFigure renderer = (BaseFigure) getFigure(resolved);
        if (renderer == null)
            Logger.logAndTrack("createAnnotationRenderer: nodge for incomplete connections in E3-Model");

        Graph g = getGraph();
        Node right = getGraph().createNode();
        Node left = createGraphEdge(renderer, null);
        Edge e = g.createEdge(left, right);

        UmlAnnotationNode node = new UmlAnnotationNode(e, right, po);
        node.prepare();
        register(node, po);

        // Copies the target node's partition id and group onto the annotation's node, so the
        // layout keeps the annotation in the same partition and region as its target.
        if (left != null) {
            DataMap idMap = (DataMap) g.getDataProvider(EdgeCutterStage.nodeIdPool);
            Node idNode = (Node) idMap.get(left);
            if (idNode != null)
                idMap.set(right, idNode);

            DataMap bpmnGroups = (DataMap) getGraph().getDataProvider("BpmnElementPlacerStage_BPMN_GROUP");
            Node left_group = (Node) bpmnGroups.get(left);
            if (left_group != null)
                bpmnGroups.set(right, left_group);

        }

        return node;
    }

    @Override
    public void dispose() {
        LayoutConfig layoutConfig = new LayoutConfig();
        Integer layoutOrientation = 2;
        PartitionGridPlacer gridPlacer;
        // When the presentation has layout orientation 2, the sizer, grid placer and configuration
        // all use orientation value 1; otherwise they all use 0.
        if (getPresentation().isLayoutOrientation(layoutOrientation)) {
            new PartitionGridSizer((byte) 1).defineGridSize(getGraph());
            gridPlacer = new PartitionGridPlacer(0, (byte) 1);
            gridPlacer.layoutGraph(getGraph());
            layoutConfig.setOrientation((byte) 1);

        } else {
            new PartitionGridSizer((byte) 0).defineGridSize(getGraph());
            gridPlacer = new PartitionGridPlacer(0, (byte) 0);
            gridPlacer.layoutGraph(getGraph());
            layoutConfig.setOrientation((byte) 0);
        }
        configureFullLayout(layoutConfig);
        layoutConfig.setRowSpacing(40.0);
        layoutConfig.setColumnSpacing(40.0);
        layoutConfig.setPadding(15.0);
        layoutConfig.setMargin(20.0);


        // Layout and element placement are skipped when the configuration rejects the graph.
        if (layoutConfig.accepts(getGraph())) {
            Logger.logAndTrack("BpmnLayouter.Activity start");
            layoutConfig.apply(getGraph());
            Logger.logAndTrack("BpmnLayouter.Activity done");

            BpmnElementPlacer placement;
            // Uses the same orientation test as above, so the element placer matches the grid.
            if (getPresentation().isLayoutOrientation(layoutOrientation)) {
                placement = new BpmnElementPlacer((byte) 1);
            } else {
                placement = new BpmnElementPlacer((byte) 0);
            }
            placement.placeAll(getGraph());
        }
        // Runs whether or not the layout was applied, so the grid data added above is always taken
        // off the graph.
        gridPlacer.removeAddedData(getGraph());
    }


    @Override
    public void attachPresentation(Presentation presentation) {
        super.attachPresentation(presentation);

        List<PresentationObject> sortedData = presentation.getPresentationObjects();
        Integer orientation = presentation.getLayoutOrientation();
        // The passes below all walk this one sorted list, so creation order within each kind
        // follows the presentation's orientation.
        List<PresentationObject> d = Presentation.sort(sortedData, orientation, false);

        // partitions
        for (PresentationObject po : d) {
            // Partitions and regions come first because linkToGroupAndParent finds an object's
            // region and partition through their existing figures.
            if (Partition.isPartition(po))
                createRenderer(po, Partition.class);
        }
        // regions
        for (PresentationObject po : d)
            if (Region2.isRegion(po))
                createRenderer(po, Region2.class);

        // nodes
        for (PresentationObject po : d) {
            // Objects matching none of the node types are skipped here; the next pass handles
            // edges and annotations.
            Class<? extends ObjectRenderer> objectClass = null;
            if (UmlActionNode.isAction(po))
                objectClass = UmlActionNode.class;
            else if (DecisionNodeFigure.isDecisionNode(po))
                objectClass = DecisionNodeFigure.class;
            else if (ForkNodeFigure.isForkNode(po))
                objectClass = ForkNodeFigure.class;
            else if (EndNodeFigure.isEndNode(po))
                objectClass = EndNodeFigure.class;
            else if (FlowEndFigure.isFlowEnd(po))
                objectClass = FlowEndFigure.class;
            else if (ObjectNode.isObjectNode(po))
                objectClass = ObjectNode.class;
            else if (StartNode.isStartNode(po))
                objectClass = StartNode.class;
            else if (InputOutputRegion.isInputOutputRegion(po))
                objectClass = InputOutputRegion.class;
            else continue;
            createRenderer(po, objectClass);
        }

        // edges
            for (PresentationObject po : d) {
                Class<? extends ConnectorShape> edgeClass = null;
                // Annotations are built here, after all nodes, because createAnnotationNode looks
                // up its target's figure; objects of other types are skipped.
                if (FlowEdgeFigure.isFlow(po)) {
                    edgeClass = FlowEdgeFigure.class;
                } else if (ObjectFlowEdge.isObjectFlow(po)) {
                    edgeClass = ObjectFlowEdge.class;
                } else if (UmlAnnotationNode.isAnnotation(po)) {
                    createAnnotationNode(po);
                    continue;
                } else {
                    continue;
                }
                createEdge(po, edgeClass);
            }

        // Numbers the figures in sorted order. Objects whose figure is not a BaseFigure take no
        // index, so the numbers stay consecutive: a BaseFigure, a non-BaseFigure and a BaseFigure
        // get 0 and 1.
        DataMap bpmnPlacement = (DataMap) getGraph().getDataProvider("BpmnElementPlacerStage_BPMN_NODE_INDEX");
        int i = 0;
        for (PresentationObject po : d) { // creation index for orderer
            ObjectRenderer renderer = getFigure(po);
            if (renderer instanceof BaseFigure)
                bpmnPlacement.setInt(((BaseFigure) renderer).getHost(), i++);
        }
    }

    /**
     * Records the region's root node as the figure's group and the region's partition as its id.
     * If the object itself lies in a partition, that partition is written last and so overrides
     * the id.
     */
    public void linkToGroupAndParent(PresentationObject po, BaseFigure renderer) {
        // link the object and edge with its regionRooot
        Region2 region = this.findRegion(po);
        if (region != null) {
            Node regionRoot = region.getHost();
            DataMap bpmnGroups = (DataMap) getGraph().getDataProvider("BpmnElementPlacerStage_BPMN_GROUP");
            bpmnGroups.set(renderer.getHost(), regionRoot);
            Partition partition = findPartition(region.getPresentationObject());
            if (partition != null) {
                Node partitionRoot = partition.getHost();
                DataMap idMap = (DataMap) getGraph().getDataProvider(EdgeCutterStage.nodeIdPool);
                idMap.set(renderer.getHost(), partitionRoot);
            }
        }
        Partition partition = findPartition(po);
        if (partition != null) {
            Node partitionRoot = partition.getHost();
            DataMap idMap = (DataMap) getGraph().getDataProvider(EdgeCutterStage.nodeIdPool);
            idMap.set(renderer.getHost(), partitionRoot);
        }
    }


    /**
     * Returns the Partition figure of po's partition, or null when po lies in none.
     */
    public Partition findPartition(PresentationObject po) {
        PresentationObject partition = Partition.findPartition(po);
        if (partition != null)
            return (Partition) getFigure(partition);
        return null;
    }


    @Override
    public BaseFigure createRenderer(PresentationObject po,
                                     Class<? extends ObjectRenderer> objectClass) {
        // Each figure is linked as soon as it exists, so the region and partition figures it
        // refers to must already have been created.
        BaseFigure renderer = super.createRenderer(po, objectClass);
        linkToGroupAndParent(po, renderer);
        return renderer;
    }


    /**
     * Returns the Region2 figure of po's region, or null when po lies in none.
     */
    public Region2 findRegion(PresentationObject po) {
        PresentationObject regionPresentationObject = Region2.findRegion(po);
        if (regionPresentationObject != null)
            return (Region2) getFigure(regionPresentationObject);
        return null;
    }

    @Override
    public HashMap<String, Class<? extends ObjectRenderer>> getRendererClasses() {
        // Maps type keys to figure classes for annotations and the two flow kinds;
        // getOverlayClasses covers partitions, regions and nodes.
        HashMap<String, Class<? extends ObjectRenderer>> map = new HashMap<String, Class<? extends ObjectRenderer>>();
        map.put("UML20_ANNOTATION", UmlAnnotationNode.class);
        map.put("UML20_FLOW", FlowEdgeFigure.class);
        map.put("UML20_OBJECT_FLOW", ObjectFlowEdge.class);
        return map;
    }


    @Override
    public HashMap<String, Class<? extends ObjectRenderer>> getOverlayClasses() {
        HashMap<String, Class<? extends ObjectRenderer>> map = new HashMap<String, Class<? extends ObjectRenderer>>();
        map.put("UML20_PARTITION", Partition.class);
        map.put("UML20_START_NODE", StartNode.class);
        map.put("UML20_REGION", Region2.class);
        map.put("UML20_ACTION", UmlActionNode.class);
        map.put("UML20_DECISION_NODE", DecisionNodeFigure.class);
        map.put("UML20_FORK_NODE", ForkNodeFigure.class);
        map.put("UML20_END_NODE", EndNodeFigure.class);
        map.put("UML20_FLOW_END", FlowEndFigure.class);
        map.put("UML20_OBJECT_NODE", ObjectNode.class);
        map.put("UML20_INPUT_OUTPUT_REGION_NODE", InputOutputRegion.class);
        return map;
    }

}
