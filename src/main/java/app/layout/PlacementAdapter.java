package app.layout;

import app.labeling.LayouterBase;
import app.labeling.hierarchic.Layerer;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeList;
import collect.linked.ListNode;
import collect.linked.Node;
import collect.linked.NodeCursor;

/**
 * Creates an layer structure applicable to placement algoirthms by using
 * given delegate strategy to create valid layer structure.
 */
public class PlacementAdapter implements LayerAssigner
{
    /**
     * Delegate that creates valid layer structure.
     */
    private Layerer delegate;

    /**
     * Creates new layer assignment using given delegate strategy.
     * @param delegate delegate to be used by layer assignment
     * @throws NullPointerException if delegate is null
     */
    public PlacementAdapter(Layerer delegate) {
        if (delegate == null) {
            throw new NullPointerException();
        }
        this.delegate = delegate;
    }

    /**
     * Gets the delegate strategy.
     * @return delegate used for layer assignment
     */
    public Layerer getDelegate() {
        return this.delegate;
    }

    /**
     * Assigns layers using delegate.
     */
    @Override
    public void assignLayers(LayouterBase ctx, LayerList layerList, NodeInfoMap nodeInfos) {
        final EdgeList coreGraph = new EdgeList();
        final DataMap layers = ctx.createNodeMap();

        final int layerCount = this.delegate.computeLayers(ctx, layers, coreGraph);

        // Layers must exist before nodes are added; each node's stored int must be in
        // 0..layerCount-1.
        for (int i = 0; i < layerCount; i++) {
            layerList.addLayer((byte)0, i);
        }

        NodeCursor nodes = ctx.nodes();
        while (nodes.ok()) {
            final Node node = nodes.node();
            layerList.getLayer(layers.getInt(node))
                .addNode(node);
            nodes.next();
        }

        for (ListNode elem = coreGraph.firstCell(); elem != null;
            elem = elem.next()) {
            ctx.reverseEdge((Edge) elem.data());
        }
        // The node map is owned here and must be disposed after the last read.
        ctx.disposeNodeMap(layers);
    }
}
