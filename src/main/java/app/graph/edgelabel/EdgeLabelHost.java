/*
 * Declares calls to clear, flush, set spacing, and set or read a layout context.
 */
package app.graph.edgelabel;

import app.layout.planar.GraphLayoutHost;

public interface EdgeLabelHost {


    void clear();

    void setSpacing(int spacing);

    void setLayoutContext(GraphLayoutHost context);

    GraphLayoutHost getLayoutContext();

    void flush();
}
