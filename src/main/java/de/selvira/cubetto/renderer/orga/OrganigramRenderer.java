/*
 * Builds and lays out an organisation chart: unit and position objects become graph nodes, and
 * hierarchy objects become edges. initGraph registers two node maps on the graph: a parent pool
 * under NODE_ID_POOL and a type map under NODE_TYPE_DPKEY. attachPresentation fills the parent
 * pool with each position's unit, and OrgUnitNode.prepare writes type 1 into the type map. dispose
 * turns both maps into the grouping data the hierarchic layouter reads and runs the layout.
 * getFigures releases both maps before the base class collects the figures. The maps must exist
 * before attachPresentation, createGraphEdge and dispose run, since these read them without a null
 * check.
 */
package de.selvira.cubetto.renderer.orga;

import android.content.Context;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.render.PresentationRenderer;
import de.selvira.cubetto.renderer.orga.node.OrgHierarchyNode;
import de.selvira.cubetto.renderer.orga.node.OrgPositionNode;
import de.selvira.cubetto.renderer.orga.node.OrgUnitNode;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.DataMap;
import collect.linked.Node;
import collect.linked.NodeCursor;

import app.geom.Insets;
import app.geom.Size;
import graph.layout.hierarchic.GraphLayouter;
import graph.layout.DefaultLabeling;
import app.labeling.placement.GroupingKeys;
import app.layout.CrossingMinimizer;
import app.layout.SimplexNodePlacer;

import java.util.HashMap;
import java.util.List;

public class OrganigramRenderer extends PresentationRenderer{
    /**
     * Highlighting is switched off for the whole chart at construction.
     */
    public OrganigramRenderer(Context context) {
        super(context);
        setHighlighted(false);
    }

    /**
     * Returns the figure of the unit that findMatchingUnit finds in the same presentation, or null
     * when there is none; attachPresentation creates every unit figure before any position is
     * handled, so the lookup can succeed.
     */
    private OrgUnitNode findOrgUnit(PresentationObject positionObject){
        PresentationObject unit = OrgUnitNode.findMatchingUnit(positionObject);
        if(unit != null){
            return (OrgUnitNode)this.getFigure(unit);
        }
        return null;
    }

    /**
     * Supplies the node an edge end attaches to. A previous BaseFigure's own host is reused;
     * otherwise a new 1x1 node is made, and if the renderer's host has a parent unit in the pool,
     * the new node gets the same parent so the layouter keeps it inside that unit's group.
     */
    @Override
    protected Node createGraphEdge(ObjectRenderer previous, ObjectRenderer renderer) {
        if(previous != null && previous instanceof BaseFigure) {
            return ((BaseFigure)previous).getHost();
        }
        Node newNode = this.getGraph().createNode();
        this.getGraph().setLabelSize(newNode, new Size(1,1));
        if(renderer instanceof BaseFigure){
            Node renHost = ((BaseFigure)renderer).getHost();
            DataMap idPool = (DataMap)this.getGraph().getGraphData(OrganigramRenderer.NODE_ID_POOL);
            // For a position, renHost maps to its unit's host node; with no entry the result is
            // null and the new node stays outside any group.
            Node unitNode = (Node) idPool.get(renHost) ;
            if(unitNode != null) {
                idPool.set(newNode, unitNode);
            }
        }
        return newNode;
    }

    /**
     * Publishes the parent pool and type map as GroupingKeys data, runs the hierarchic layout,
     * then drops the id and parent maps again.
     */
    @Override
    public void dispose(){
        DataMap nodeIdMap = this.getGraph().createNodeMap();
        this.getGraph().addDataProvider(GroupingKeys.nodeIdKey, nodeIdMap);
        DataMap groupMap = this.getGraph().createNodeMap();
        this.getGraph().addDataProvider(GroupingKeys.groupKey, groupMap);
        DataMap parentMap = this.getGraph().createNodeMap();
        this.getGraph().addDataProvider(GroupingKeys.parentIdKey, parentMap);
        DataMap insetsMap = this.getGraph().createNodeMap();
        this.getGraph().addDataProvider(GroupingKeys.groupInsetsKey, insetsMap);
        DataMap idPool = (DataMap)this.getGraph().getGraphData(OrganigramRenderer.NODE_ID_POOL);
        DataMap typeMap =  (DataMap)this.getGraph().getGraphData(OrganigramRenderer.NODE_TYPE_DPKEY);

        for(NodeCursor nc = this.getGraph().nodes(); nc.valid(); nc.next()) {
            // Every node serves as its own id, so a parent entry can point straight at the unit's
            // node object.
            nodeIdMap.set(nc.node(), nc.node());
            // Entries come from attachPresentation for positions and from createGraphEdge for the
            // 1x1 nodes it adds.
            Node parentData = (Node)idPool.get(nc.node());
            if(parentData != null){
                parentMap.set(nc.node(), parentData);
            }
            int type = typeMap.getInt(nc.node());
            // type 1 marks organisational units, which are laid out as groups
            if(type == 1){
                // Each unit group gets 30 for its first inset value and 20 for the other three, as
                // room between the group border and its members.
                Insets insets = new Insets(30,20,20,20);
                insetsMap.set(nc.node(),insets);
                groupMap.setBool(nc.node(), true);
            }
        }

        // These settings match LandscapeRenderer's, apart from orientation value 0 and the
        // grouping data published above.
        GraphLayouter layouter = new GraphLayouter();
        layouter.setDirected(true);
        layouter.setParallel(false);
        layouter.setSelfLoops(false);
        layouter.setLayerSpacing(30);
        layouter.setNodeSpacing(30);
        layouter.setFixedNodes(false);
        layouter.setRandomized(true);
        layouter.setTimeLimit(1000);
        ((CrossingMinimizer)layouter.getCrossingMinimizer()).setMaxIterations(20);
        ((CrossingMinimizer)layouter.getCrossingMinimizer()).setCompactEnabled(false);
        layouter.setOrientation((byte) 0);
        SimplexNodePlacer snl = (SimplexNodePlacer) layouter.getPlacementStrategy();
        snl.setIncremental(true);
        snl.setCompaction(true);
        layouter.setLabelingStrategy(new DefaultLabeling());
        // If the layouter rejects the graph, no layout runs and the nodes keep their current
        // positions.
        if(layouter.canLayout(this.getGraph())){
            Logger.logAndTrack("OrganigrammRenderer layout start");
            layouter.layout(this.getGraph());
            Logger.logAndTrack("OrganigrammRenderer layout done");
        }

        this.getGraph().disposeNodeMap(nodeIdMap);
        this.getGraph().removeDataProvider(GroupingKeys.nodeIdKey);
        this.getGraph().disposeNodeMap(parentMap);
        this.getGraph().removeDataProvider(GroupingKeys.parentIdKey);
    }

    /**
     * Three passes over the sorted objects: units first, then positions, then hierarchy edges.
     * Units must exist before positions so findOrgUnit can find their figures, and edges are
     * created only after every node figure exists.
     */
    @Override
    public void attachPresentation(Presentation presentation)
    {
        super.attachPresentation(presentation);

        List<PresentationObject> sortedNodes = presentation.getSortedPresentationObjects();

        for (PresentationObject presentationObject : sortedNodes) {
            if (OrgUnitNode.isOrgUnit(presentationObject)) {
                this.createRenderer(presentationObject, OrgUnitNode.class);
            }
        }

        for (PresentationObject presentationObject : sortedNodes) {
            if (OrgPositionNode.isOrgPosition(presentationObject)) {
                BaseFigure child = this.createRenderer(presentationObject, OrgPositionNode.class);
                //Connecting Units with Positions
                OrgUnitNode parent = findOrgUnit(presentationObject);
                if(parent != null) {
                    // Records the position's host against its unit's host; createGraphEdge and
                    // dispose read this entry to place the position in its unit's group.
                    DataMap idPool = (DataMap) this.getGraph().getGraphData(OrganigramRenderer.NODE_ID_POOL);
                    idPool.set(child.getHost(),parent.getHost());
                }
            }
        }

        for (PresentationObject presentationObject : sortedNodes) {
            if (OrgHierarchyNode.isHierarchy(presentationObject)) {
                this.createEdge(presentationObject, OrgHierarchyNode.class);
            }
        }
    }

    /**
     * Releases the two maps from initGraph before the base class collects figures; with no graph
     * the release is skipped.
     */
    @Override
    public void getFigures()
    {
        if (this.getGraph() != null)
        {
            DataMap idPool = (DataMap)this.getGraph().getGraphData(OrganigramRenderer.NODE_ID_POOL);
            this.getGraph().disposeNodeMap(idPool);
            this.getGraph().removeDataProvider(OrganigramRenderer.NODE_ID_POOL);

            idPool = (DataMap)this.getGraph().getGraphData(OrganigramRenderer.NODE_TYPE_DPKEY);
            this.getGraph().disposeNodeMap(idPool);
            this.getGraph().removeDataProvider(OrganigramRenderer.NODE_TYPE_DPKEY);
        }
        super.getFigures();
    }

    /**
     * Only hierarchy objects get a renderer class here; units and positions are listed as overlay
     * classes instead.
     */
    @Override
    public HashMap<String, Class<? extends ObjectRenderer>> getRendererClasses()
    {
        HashMap<String, Class<? extends ObjectRenderer>> rendererMap = new HashMap<String, Class<? extends ObjectRenderer>>();

        rendererMap.put("EPK_ORG_HIERARCHY", OrgHierarchyNode.class);

        return rendererMap;
    }

    @Override
    public HashMap<String, Class<? extends ObjectRenderer>> getOverlayClasses()
    {
        HashMap<String, Class<? extends ObjectRenderer>> overlayClasses = new HashMap<String, Class<? extends ObjectRenderer>>();

        overlayClasses.put("EPK_ORG_UNIT", OrgUnitNode.class);
        overlayClasses.put("EPK_ORG_POSITION", OrgPositionNode.class);

        return overlayClasses;
    }

    /**
     * Both maps are registered right after the base graph setup, under the keys that
     * attachPresentation, dispose and OrgUnitNode.prepare read.
     */
    @Override
    public void initGraph()
    {
        super.initGraph();
        DataMap idPool = this.getGraph().createNodeMap();
        this.getGraph().addDataProvider(OrganigramRenderer.NODE_ID_POOL, idPool);
        DataMap typePool = this.getGraph().createNodeMap();
        this.getGraph().addDataProvider(OrganigramRenderer.NODE_TYPE_DPKEY, typePool);
    }

    /**
     * Each key carries this class's full name, so it differs from LandscapeRenderer's key of the
     * same short name.
     */
    public static final String NODE_ID_POOL = "de.selvira.cubetto.renderer.orga.OrganigramRenderer.NODE_ID_POOL";
    public static final String NODE_TYPE_DPKEY = "de.selvira.cubetto.renderer.orga.OrganigramRenderer.NODE_TYPE_DPKEY";
}
