/*
 * Runs the core layouter, then places edge labels with a fresh EdgeLabelPlacer whose spacing is
 * distance.
 */
package graph.layout;

import app.labeling.AbstractLayouter;
import app.labeling.LayouterBase;
import app.layout.orthogonal.compaction.EdgeLabelPlacer;

/**
 * The label stage of the orthogonal layouter: runs the core layouter, then puts the edge labels
 * next to the final edge paths, at the distance set here.
 */
public class LabelingCore extends AbstractLayouter {

    /**
     * Default spacing of 20; it must be set before applyLayout to take effect.
     */
    private int distance = 20;

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDistance() {
        return distance;
    }

    @Override
    public void applyLayout(LayouterBase graph) {
        doLayoutCore(graph);
        // A new placer is made for each run, so no placer state carries over between layouts.
        EdgeLabelPlacer placer = new EdgeLabelPlacer();
        placer.setSpacing(distance);
        placer.place(graph);
    }

    @Override
    public boolean canLayout(LayouterBase graph) {
        return canLayoutCore(graph);
    }
}
