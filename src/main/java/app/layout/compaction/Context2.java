/*
 * Computes the edge shapes of a graph view with a KandinskyCompactor, then applies them to the
 * view, commits them and cleans up. The bend count stays readable afterwards; the temporary maps
 * are disposed of.
 */
package app.layout.compaction;

import app.graph.edgelabel.LabelLayoutStep;
import app.graph.edgelabel.LayoutDefaults;
import app.layout.orthogonal.model.LayoutGraph;
import collect.linked.DataMap;
import collect.linked.DoubleLinkedList;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.NodeCursor;

/**
 * The shape step of the grouped layout: no edge has a preset shape, so the flow alone decides
 * the angles and bends; the shapes are then applied and the edges split at their bends.
 */
public class Context2 implements LabelLayoutStep {

    private LayoutGraph view;
    private EdgeMap edgeMap;
    private int maxWidth = 100;
    private int minWidth = 20;
    private int bendCount;

    @Override
    public void execute() {
        // setLabelHelper must be called first, or view is null here.
        Graph graph = view.getGraph();
        DataMap bendPaths = graph.createNodeMap();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            // Each node starts with an empty bend path that the compactor fills.
            bendPaths.set(nc.node(), new DoubleLinkedList());
        }
        EdgeMap bends = graph.createEdgeMap();
        KandinskyCompactor kc = new KandinskyCompactor();
        kc.setLayoutGraph(view);
        kc.setBendMap(bendPaths);
        kc.setCostMap(bends);
        kc.run();
        // Shapes are applied before commit, and the count is read before cleanUp.
        view.applyShapes(bends, graph.firstEdge(), LayoutDefaults.DEFAULT);
        view.commit();
        bendCount = kc.getBendCount();
        view.cleanUp();
        // Disposed of last, since applyShapes reads the bends; after execute only the count
        // remains.
        graph.disposeEdgeMap(bends);
        graph.disposeNodeMap(bendPaths);
    }

    @Override
    public void setLabelHelper(LayoutGraph labelHelper) {
        this.view = labelHelper;
    }

    @Override
    public int getLabelCount() {
        // Bend count from the last execute, 0 before any run.
        return bendCount;
    }

    /** For each edge made by inserting an edge, the inserted edge. */
    public void setEdgeMap(EdgeMap edgeMap) {
        this.edgeMap = edgeMap;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }
}
