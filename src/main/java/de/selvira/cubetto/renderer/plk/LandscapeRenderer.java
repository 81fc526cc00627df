/*
 * Builds a process landscape. Each main process becomes a group node holding its header, targets
 * and support processes, and groups are chained by edges from each predecessor's group.
 * attachPresentation builds all of this in passes over the sorted objects, and dispose runs the
 * hierarchic layout on the resulting graph. initGraph registers two node maps under this class's
 * keys, and getFigures releases them before the base class collects the figures.
 */
package de.selvira.cubetto.renderer.plk;

import android.content.Context;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.functionchain.ChainGroupRenderer;
import de.selvira.cubetto.functionchain.ChainHeaderRenderer;
import de.selvira.cubetto.functionchain.SupportProcessRenderer;
import de.selvira.cubetto.functionchain.TargetRenderer;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.render.PresentationRenderer;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.DataMap;
import collect.linked.Node;

import graph.layout.DefaultLabeling;
import graph.layout.hierarchic.GraphLayouter;
import app.layout.CrossingMinimizer;
import app.layout.SimplexNodePlacer;

import java.util.HashMap;
import java.util.List;

public class LandscapeRenderer extends PresentationRenderer{

    /**
     * Highlighting is switched off at construction, as in OrganigramRenderer.
     */
    public LandscapeRenderer(Context context) {
        super(context);
        setHighlighted(false);
    }

    /**
     * Uses the same layouter settings as OrganigramRenderer except orientation value 1, and
     * publishes no grouping data.
     */
    @Override
    public void dispose() {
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
        ((SimplexNodePlacer)layouter.getPlacementStrategy()).setCompaction(true);
        layouter.setOrientation((byte) 1);
        SimplexNodePlacer snl = (SimplexNodePlacer) layouter.getPlacementStrategy();
        snl.setIncremental(true);
        layouter.setLabelingStrategy(new DefaultLabeling());
        // If canLayout rejects the graph, no layout runs and the nodes keep their positions.
        if(layouter.canLayout(this.getGraph())){
            Logger.logAndTrack("LandscapeRenderer layout start");
            layouter.layout(this.getGraph());
            Logger.logAndTrack("LandscapeRenderer layout done");
        }
    }

    /**
     * Groups must exist before members look them up, and group.prepare runs only after every
     * header, target and support has been added.
     */
    @Override
    public void attachPresentation(Presentation presentation) {
        super.attachPresentation(presentation);

        List<PresentationObject> sortedNodes = presentation.getSortedPresentationObjects();

        HashMap<PresentationObject,ChainGroupRenderer> groups = new HashMap<PresentationObject,ChainGroupRenderer>();

        // First pass: one graph node and one ChainGroupRenderer for each main process, keyed by
        // its presentation object.
        for(PresentationObject obj : sortedNodes){
            if(ChainGroupRenderer.isMainProcess(obj)){
                Node host = this.getGraph().createNode();
                ChainGroupRenderer group = new ChainGroupRenderer(host,obj);
                groups.put(obj,group);
            }
        }

        for(PresentationObject obj : sortedNodes) {
            // Second pass: member figures are built with a null host; only the groups from the
            // first pass were given graph nodes here.
            BaseFigure renderer = null;
            if(ChainHeaderRenderer.isMainProcess(obj)){
                renderer = new ChainHeaderRenderer(null,obj);
                // The header belongs to the group of its own object, and header and group point at
                // each other before the header is prepared.
                ChainGroupRenderer group = groups.get(obj);
                group.setMain((ChainHeaderRenderer)renderer);
                ((ChainHeaderRenderer)renderer).setGroup(group);
                ((ChainHeaderRenderer)renderer).prepare();
            }else if(TargetRenderer.isTarget(obj)){
                renderer = new TargetRenderer(null,obj);
                // A target looks up its main process and joins that process's group when one
                // exists.
                PresentationObject mainPO = ((TargetRenderer)renderer).findMainProcess(obj);
                // A target whose main process has no group keeps its own size.
                ChainGroupRenderer group = groups.get(mainPO);
                ((TargetRenderer)renderer).setGroup(group);
                if(group != null){
                    group.addTarget((TargetRenderer)renderer);
                }
                ((TargetRenderer)renderer).prepare();
            }else if(SupportProcessRenderer.isSupportProcess(obj)){
                renderer = new SupportProcessRenderer(null,obj);
                PresentationObject mainPO = ((SupportProcessRenderer)renderer).findMainProcess(obj);
                // A support process whose main process has no group keeps its own size.
                ChainGroupRenderer group = groups.get(mainPO);
                ((SupportProcessRenderer)renderer).setGroup(group);
                if(group != null){
                    group.addSupport((SupportProcessRenderer)renderer);
                }
                ((SupportProcessRenderer)renderer).prepare();
            }else{
                // Objects of any other type get no figure and are not registered.
                continue;
            }
            this.register(renderer, obj);
        }

        // Third pass: an edge runs from the predecessor's group node to this group's node; a
        // missing predecessor, group or host skips the edge.
        for(PresentationObject obj : sortedNodes){
            if(ChainGroupRenderer.isMainProcess(obj)){
                ChainGroupRenderer group = groups.get(obj);
                if(group == null){
                    continue;
                }
                PresentationObject prev = group.findPredecessor(obj);
                if(prev == null){
                    continue;
                }
                ChainGroupRenderer prevGroup = groups.get(prev);
                if(prevGroup == null || prevGroup.getHost() == null || group.getHost() == null){
                    continue;
                }
                Node source = prevGroup.getHost();
                Node target = group.getHost();
                this.getGraph().addEdge(source,target);
            }
        }
        // Each group is prepared once, after all its members and edges are in place.
        for(ChainGroupRenderer group : groups.values()){
            group.prepare();
        }
    }

    /**
     * Releases the two maps from initGraph before the base class collects figures; with no graph
     * the release is skipped.
     */
    @Override
    public void getFigures() {
        if(this.getGraph() != null) {
            DataMap idPool = (DataMap) this.getGraph().getGraphData(LandscapeRenderer.NODE_ID_POOL);
            this.getGraph().disposeNodeMap(idPool);
            this.getGraph().removeDataProvider(LandscapeRenderer.NODE_ID_POOL);

            idPool = (DataMap) this.getGraph().getGraphData(LandscapeRenderer.NODE_TYPE_DPKEY);
            this.getGraph().disposeNodeMap(idPool);
            this.getGraph().removeDataProvider(LandscapeRenderer.NODE_TYPE_DPKEY);
        }
        super.getFigures();
    }

    /**
     * Returns an empty map, since attachPresentation builds and registers every figure itself.
     */
    @Override
    public HashMap<String, Class<? extends ObjectRenderer>> getRendererClasses() {
        HashMap<String, Class<? extends ObjectRenderer>> rendererMap = new HashMap<String, Class<? extends ObjectRenderer>>();

        return rendererMap;
    }

    /**
     * Only FC_MAIN_PROCESS is mapped as an overlay, to the header renderer.
     */
    @Override
    public HashMap<String, Class<? extends ObjectRenderer>> getOverlayClasses() {
        HashMap<String, Class<? extends ObjectRenderer>> overlayClasses = new HashMap<String, Class<? extends ObjectRenderer>>();

        overlayClasses.put("FC_MAIN_PROCESS",ChainHeaderRenderer.class);

        return overlayClasses;
    }

    /**
     * Registers an id pool and a type map under this class's own keys, in the same way
     * OrganigramRenderer does.
     */
    @Override
    public void initGraph() {
        super.initGraph();
        DataMap idPool = this.getGraph().createNodeMap();
        this.getGraph().addDataProvider(LandscapeRenderer.NODE_ID_POOL, idPool);
        DataMap typePool = this.getGraph().createNodeMap();
        this.getGraph().addDataProvider(LandscapeRenderer.NODE_TYPE_DPKEY, typePool);
    }

    /**
     * Each key carries this class's full name, so it differs from OrganigramRenderer's key of the
     * same short name.
     */
    public static final String NODE_ID_POOL = "de.selvira.cubetto.renderer.plk.LandscapeRenderer.NODE_ID_POOL";
    public static final String NODE_TYPE_DPKEY = "de.selvira.cubetto.renderer.plk.LandscapeRenderer.NODE_TYPE_DPKEY";

}
