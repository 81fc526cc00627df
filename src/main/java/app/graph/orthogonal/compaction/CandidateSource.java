package app.graph.orthogonal.compaction;

import app.labeling.LayouterBase;
import collect.linked.DoubleLinkedList;
import collect.linked.Node;

/**
 * Gives the rectangles a node takes up, which labels being moved must keep clear of.
 */
public interface CandidateSource {
    /** The rectangles ({@link app.geom.Rect2}) of n; the last stands for the node itself. */
    DoubleLinkedList candidates(LayouterBase graph, Node n);
}
