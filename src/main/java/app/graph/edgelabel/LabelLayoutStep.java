/*
 * Declares a step to run that takes a label helper and reports a label count.
 */
package app.graph.edgelabel;

import app.layout.orthogonal.model.LayoutGraph;

public interface LabelLayoutStep {
    public void execute();

    public void setLabelHelper(LayoutGraph labelHelper);

    public int getLabelCount();
}
