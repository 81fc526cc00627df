/*
 * A compaction strategy that changes nothing: no cost, rank, length or offset, scale 1, always
 * enabled, never dirty or fixed.
 */
package app.layout.compaction;

import app.layout.orthogonal.model.LayoutGraph;
import collect.linked.Node;

class NoOpCompactionStrategy implements CompactionStrategy {

    private LayoutGraph graph;

    @Override
    public int getBendCost( Node n ) { return 0; }

    @Override
    public void reset() {}

    @Override
    public void setGraph( LayoutGraph graph ) { this.graph = graph; }

    @Override
    public double getScale() { return 1.0; }

    @Override
    public int getRank( Node n ) { return 0; }

    @Override
    public int getMinLength( Node n ) { return 0; }

    @Override
    public boolean isEnabled() { return true; }

    @Override
    public boolean isDirty() { return false; }

    @Override
    public boolean isFixed( Node node ) { return false; }

    /**
     * Only this method uses the graph, so setGraph must be called before it.
     */
    @Override
    public boolean isAssigned( Node node ) { return graph.isAssignedNode( node ); }

    @Override
    public int getOffset( Node node ) { return 0; }

}
