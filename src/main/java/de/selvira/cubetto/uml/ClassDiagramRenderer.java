/*
 * Builds and lays out the graph for a UML class diagram. initGraph registers two edge maps on the
 * graph, one for directed edges and one for edge labels. attachPresentation creates class figures
 * first, then edges and annotation nodes. dispose runs a hierarchical orthogonal layout followed
 * by edge ordering, and getFigures disposes and removes both maps before delegating.
 */
package de.selvira.cubetto.uml;

import android.content.Context;

import app.geom.Size;
import app.labeling.LabelKeys;
import app.labels.BaseOrderer;
import app.labels.NodeOrderer;
import layout.orthogonal.OrthogonalLayouter;
import collect.linked.Edge;
import collect.linked.EdgeMap;
import collect.linked.Node;
import de.selvira.cubetto.Logger;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.render.PresentationRenderer;
import de.selvira.cubetto.uml.figure.ClassFigure;
import de.selvira.cubetto.uml.figure.DependencyEdgeFigure;
import de.selvira.cubetto.uml.figure.ExtensionEdgeFigure;
import de.selvira.cubetto.uml.figure.InheritanceEdgeFigure;
import de.selvira.cubetto.uml.figure.RealizationEdge;
import de.selvira.cubetto.uml.figure.UmlAnnotationNode;
import de.selvira.cubetto.uml.figure.UmlAssociationBase;
import de.selvira.cubetto.uml.figure.UmlNoteNode;

import java.util.HashMap;
import java.util.List;

public class ClassDiagramRenderer extends PresentationRenderer {

    public ClassDiagramRenderer(Context context) {
        super(context);
        setHighlighted(false);
    }

    /**
     * Connects an annotation to the figure it targets. createGraphEdge supplies the target's host
     * node, or a 1×1 placeholder when there is no figure, and a new edge runs from that node to a
     * fresh node hosting the annotation. A missing target is only logged.
     */
    private UmlAnnotationNode createClassNode(PresentationObject obj) {
        UmlAnnotationNode uml = new UmlAnnotationNode(null, null, null); // Dummy
        // to retrieve object
        // with complete relations
        PresentationObject resolved = uml.findTarget(obj);
        BaseFigure renderer = (BaseFigure) getFigure(resolved);
        if (renderer == null)
            Logger.logAndTrack("could not create nodge for incomplete connections in E3-Model");

        Node right = createGraphEdge(renderer, null);
        Node left = getGraph().createNode();
        Edge g = getGraph().createEdge(right, left);
        UmlAnnotationNode node = new UmlAnnotationNode(g, left, obj);

        node.prepare();
        register(node, obj);
        return node;
    }

    @Override
    protected Node createGraphEdge(ObjectRenderer leftRenderer, ObjectRenderer rightRenderer) {
        // Only the left renderer is used. A BaseFigure reuses its existing host node; anything
        // else, including null, gets a new node with a 1×1 label size.
        if ((leftRenderer != null) && (leftRenderer instanceof BaseFigure))
            return ((BaseFigure) leftRenderer).getHost();

        Node result = getGraph().createNode();
        getGraph().setLabelSize(result, new Size(1, 1));
        return result;
    }

    @Override
    public void dispose() {

        OrthogonalLayouter layout = new OrthogonalLayouter();
        layout.swapDimensions((byte) 2);
        layout.setDistance(17);
        layout.setIncremental(false);
        layout.setHierarchical(true);

        // Layout and edge ordering are both skipped when the layouter cannot handle the graph.
        if (layout.canLayout(getGraph())) {
            Logger.logAndTrack("UMLClassRenderer layout start");
            layout.doLayout(getGraph());
            BaseOrderer orderer = new NodeOrderer();
            // Only edges are reordered; the node order from the layout stays as it is.
            orderer.setNodesEnabled(false);
            orderer.setEdgesEnabled(true);
            orderer.run(getGraph());
            Logger.logAndTrack("UMLClassRenderer layout done");
        }
    }


    @Override
    public void attachPresentation(Presentation presentation) {
        super.attachPresentation(presentation);

        List<PresentationObject> d = presentation.getSortedPresentationObjects();

        // class renderer
        for (PresentationObject po : d) {
            // Class figures are created before the edge pass, so annotations can find their
            // targets' figures.
            if (ClassFigure.isClassType(po))
                createRenderer(po, ClassFigure.class);
        }

        // edges
        for (PresentationObject po : d) {
            Class<? extends ConnectorShape> edgeClass = null;
            // The first matching test wins; objects of no known edge type are skipped.
            if (InheritanceEdgeFigure.isInheritance(po)) {
                edgeClass = InheritanceEdgeFigure.class;
            } else if (UmlAssociationBase.isAssociation(po)) {
                edgeClass = UmlAssociationBase.class;
            } else if (RealizationEdge.isRealization(po)) {
                edgeClass = RealizationEdge.class;
            } else if (ExtensionEdgeFigure.isExtension(po)) {
                edgeClass = ExtensionEdgeFigure.class;
            } else if (DependencyEdgeFigure.isDependency(po)) {
                edgeClass = DependencyEdgeFigure.class;
            } else if (UmlAnnotationNode.isAnnotation(po)) {
                createClassNode(po);
                continue;
            } else {
                continue;
            }

            createEdge(po, edgeClass);
        }
    }

    @Override
    public void getFigures() {
        // Disposes and removes the two edge maps added in initGraph before the base class collects
        // the figures. When there is no graph, only the base call runs.
        if (getGraph() != null) {
            EdgeMap map = (EdgeMap) getGraph().getDataProvider(OrthogonalLayouter.directedEdgeKey);
            getGraph().disposeEdgeMap(map);
            getGraph().removeDataProvider(OrthogonalLayouter.directedEdgeKey);
            map = (EdgeMap) getGraph().getDataProvider(LabelKeys.edgeLabelKey);
            getGraph().disposeEdgeMap(map);
            getGraph().removeDataProvider(LabelKeys.edgeLabelKey);
        }
        super.getFigures();
    }

    @Override
    public HashMap<String, Class<? extends ObjectRenderer>> getRendererClasses() {
        // Maps type keys to classes for the edge kinds and annotations; getOverlayClasses covers
        // classes and collapsed classes.
        HashMap<String, Class<? extends ObjectRenderer>> map = new HashMap<String, Class<? extends ObjectRenderer>>();
        map.put("UML20_ASSOCIATION", UmlAssociationBase.class);
        map.put("UML20_DEPENDENCY", DependencyEdgeFigure.class);
        map.put("UML20_EXTENSION", ExtensionEdgeFigure.class);
        map.put("UML20_INHERITANCE_RELATIONSHIP", InheritanceEdgeFigure.class);
        map.put("UML20_REALIZATION_RELATIONSHIP", RealizationEdge.class);
        map.put("UML20_ANNOTATION", UmlAnnotationNode.class);
        return map;
    }

    @Override
    public HashMap<String, Class<? extends ObjectRenderer>> getOverlayClasses() {
        HashMap<String, Class<? extends ObjectRenderer>> map = new HashMap<String, Class<? extends ObjectRenderer>>();
        map.put("UML20_CLASS", ClassFigure.class);
        map.put("UML20_CLASS_COLLAPSED", UmlNoteNode.class);
        return map;
    }

    @Override
    public void initGraph() {
        // The base setup runs first so that getGraph returns the graph the maps are added to.
        super.initGraph();

        EdgeMap map = getGraph().createEdgeMap();
        getGraph().addDataProvider(OrthogonalLayouter.directedEdgeKey, map);
        map = getGraph().createEdgeMap();
        getGraph().addDataProvider(LabelKeys.edgeLabelKey, map);
    }

}
