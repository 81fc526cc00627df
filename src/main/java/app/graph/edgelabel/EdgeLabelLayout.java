/*
 * Keeps a list of edge labels per edge while a layout graph's edges are split and merged, then
 * slides the labels that ended up on label nodes along their edges. install copies the label
 * arrays into per-edge lists sorted source side first, publishes a node map of label nodes as a
 * data provider and registers this object as a listener on the layout context; uninstall undoes
 * those steps. As edges split or merge, the listener callbacks move the lists onto the new edges,
 * but while updateLabelCounts runs a split instead makes each label a reserved node on a sub-edge
 * through distributeLabels. layoutLabels then pushes those label nodes in four sorted passes
 * against obstacle rectangles and writes the final positions back into the labels. The helper
 * given to setLabelHelper supplies label counts, orientation and side tests, so it has to be set
 * before those steps use it.
 */
package app.graph.edgelabel;

import collect.linked.CapacityMap;
import collect.linked.Cursor2;
import collect.linked.DataMap;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeMap;
import collect.linked.ListNode;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import app.geom.Point2;
import app.geom.Rect2;
import app.labeling.LabelPlacer;
import app.labeling.LayouterBase;
import app.labeling.NodeLabel;
import layout.orthogonal.Spacing;
import app.graph.orthogonal.compaction.CandidateSource;
import app.labeling.Feature;
import app.layout.orthogonal.model.LayoutGraph;
import app.layout.planar.BendInfo;
import app.layout.planar.GraphLayoutHost;
import app.layout.planar.GraphListener;
import graph.util.Maps;
import graph.util.DoubleCompare;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

public class EdgeLabelLayout implements GraphListener {
    /**
     * Node map from the graph holding, for each label node, the NodeLabel placed on it;
     * layoutLabels treats a non-null entry as marking a label node.
     */
    protected DataMap edgeAttributes;
    /**
     * Placer of the first existing graph label found by install on an edge that also has a label
     * array; reset to null on each install and left null if no such label exists.
     */
    protected LabelPlacer
            referenceNode;
    /**
     * Edge map from the graph holding an ArrayList of NodeLabel per edge; the split and merge
     * callbacks move these lists, and updateLabelCounts and distributeLabels read them.
     */
    protected EdgeMap edgeLists;
    protected LayoutGraph labelHelper;
    protected LayouterBase graph;

    /**
     * Key under which install publishes edgeAttributes as a graph data provider and uninstall
     * removes it.
     */
    public static final Object edgeLabelRefKey = "EDGE_LABEL_REF";
    protected GraphLayoutHost layoutContext;
    /**
     * Step size, set by install, in which distributeLabels hands out free space to sub-edges.
     */
    protected int spacing;
    /**
     * Read only by edgeSplit to choose between distributing and splitting; true just for the span
     * of updateLabelCounts.
     */
    protected boolean inMerge = false;

    // Seite eines Labels (getSide() & 7): 1 = Quellseite, 2 = Zielseite, sonst Mitte
    static class SidePriorityComparator implements Comparator {
        /**
         * Source side ranks 0, target side 2, anything else 1, so a sort puts source-side labels
         * first, middle labels next and target-side labels last, the same three groups
         * splitEdgeLists separates.
         */
        private int sideRank(final int side) {
            if (side == 1) {
                return 0;
            } else if (side == 2) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public int compare(final Object o1, final Object o2) {
            NodeLabel label1 = (NodeLabel) o1;
            NodeLabel label2 = (NodeLabel) o2;
            // Only the low three bits of the side take part, so other flags in getSide leave the
            // order unchanged.
            int rank1 = sideRank(label1.getSide() & 7);
            int rank2 = sideRank(label2.getSide() & 7);

            if (rank1 < rank2) {
                return -1;
            } else if (rank1 > rank2) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Returns, in list order, every rectangle from candidates that overlaps rect, including one
     * lying wholly inside the other; candidates is only read. The push passes use the result as
     * the blockers inside a search strip.
     */
    private DoubleLinkedList filterOverlapping(final Rect2 rect, final DoubleLinkedList candidates) {
        DoubleLinkedList result = new DoubleLinkedList();

        for (Cursor2 current = candidates.cursor(); current.valid(); current.next()) {
            Rect2 filter_rect = (Rect2) current.current();

            if (Rect2.intersects(filter_rect, rect) ||
                    filter_rect.contains(rect) ||
                    rect.contains(filter_rect)) {
                result.add(filter_rect);
            }
        }
        return result;
    }

    /**
     * Grows rect by 5 on every side, then widens the result just enough to take in point. For rect
     * (10,10,20,20) and point (50,15): grown to (5,5,30,30), then maxX becomes 50, giving
     * (5,5,45,30).
     */
    private static Rect2 unionWithPoint(final Rect2 rect, final Point2 point) {
        final Rect2 l = new Rect2(rect.getX() - 5, rect.getY() - 5,
                rect.getWidth() + 10, rect.getHeight() + 10);
        final double minX = Math.min(l.getX(), point.getX());
        final double minY = Math.min(l.getY(), point.getY());
        final double maxX = Math.max(l.getX() + l.getWidth(), point.getX());
        final double maxY = Math.max(l.getY() + l.getHeight(), point.getY());

        return new Rect2(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Zero width and height plus the given depth: distributeLabels reads a bound as max(width +
     * height, depth), so such a box reads back as its depth.
     */
    private static Spacing createWidthBox(final double depth) {
        final Spacing result = new Spacing();
        result.setWidth(0);
        result.setHeight(0);
        result.setDepth(depth);
        return result;
    }

    /**
     * inMerge makes edgeSplit distribute labels rather than split lists while the label
     * counts are being set. Fixed edges and edges with no labels or an empty list are skipped.
     */
    public void updateLabelCounts() {
        inMerge = true;

        Edge[] edges;

        edges = graph.getEdges();

        for (int i = 0; i < edges.length; i++) {
            Edge e = edges[i];

            if (!layoutContext.isFixed(e)) {
                ArrayList e_labels = (ArrayList) edgeLists.get(e);

                if (e_labels != null) {
                    int labelCount = e_labels.size();

                    if (labelCount != 0) {
                        // The count equals the size of the edge's list, and distributeLabels puts
                        // label i on the target of sub-edge i, so the split it triggers must give
                        // at least that many sub-edges.
                        labelHelper.setLabelCount(e, labelCount);
                    }
                }
            }
        }
        // This is not reset if setLabelCount throws, so edgeSplit would keep distributing
        // afterwards.
        inMerge = false;
    }

    /**
     * Ignored: splitting bend information does not touch the label lists.
     */
    @Override
    public void bendInfoSplit(final Edge callback, final BendInfo[] oldBendInfo, final BendInfo[] newBendInfo) {
    }

    /**
     * Optional edge map of Spacing bounds; when set, distributeLabels reads the bound of the split
     * edge and writes a derived width box for each sub-edge into this same map.
     */
    protected EdgeMap labelBoundsMap;

    /**
     * Must be set before updateLabelCounts for bounds to be shared out; while it is null,
     * distributeLabels only places the labels.
     */
    public void setLabelBounds(final EdgeMap bounds) {
        labelBoundsMap = bounds;
    }

    /**
     * Must be set before updateLabelCounts, distributeLabels with bounds, or layoutLabels, all of
     * which call into it.
     */
    public void setLabelHelper(final LayoutGraph labelHelper) {
        this.labelHelper = labelHelper;
    }

    /**
     * Ignored: merging bend information does not touch the label lists.
     */
    @Override
    public void bendInfoMerged(final Edge callback, final BendInfo[] oldBendInfo, final BendInfo[] newBendInfo) {
    }

    /**
     * Appends the lists of the merged edges, in the order of edges, to the first non-null list,
     * which is changed in place rather than copied, and stores it on merged_edge; lists [a], null,
     * [b, c] give [a, b, c]. If no edge had a list, merged_edge gets null. The old edges keep
     * their entries, so the first of them still shares the merged list.
     */
    @Override
    public void edgesMerged(final Edge[] edges, final Edge merged_edge) {
        ArrayList merged_lists = null;

        for (int i = 0; i < edges.length; i++) {
            ArrayList current_list = (ArrayList) edgeLists.get(edges[i]);

            if (current_list != null) {
                if (merged_lists == null) {
                    merged_lists = current_list;
                } else {
                    merged_lists.addAll(current_list);
                }
            }
        }
        edgeLists.set(merged_edge, merged_lists);
    }

    @Override
    public void edgeSplit(final Edge callback, final Edge[] subedges) {
        if (inMerge) {
            distributeLabels(callback, subedges);
        } else {
            splitEdgeLists(callback, subedges);
        }
    }

    /**
     * Hands the split edge's labels to its sub-edges by side group, keeping the original order
     * within each group: source-side labels to the first sub-edge, target-side labels to the last,
     * middle labels to a middle one. Nothing happens when the edge has no list, an empty list or
     * fewer than two sub-edges. The split edge's own entry is left as it was.
     */
    public void splitEdgeLists(final Edge orig, final Edge[] subedges) {
        ArrayList orig_list = (ArrayList) edgeLists.get(orig);

        if (orig_list == null || orig_list.isEmpty() || subedges.length < 2) {
            return;
        }

        /*
        * Hier ist subedges.length >= 2
        * */

        ArrayList sourceSideLabels = new ArrayList();
        ArrayList centerSideLabels = new ArrayList();
        ArrayList targetSideLabels = new ArrayList();

        for (Iterator labels = orig_list.iterator(); labels.hasNext(); ) {
            NodeLabel l = (NodeLabel) labels.next();
            int side = l.getSide() & 7;

            if (side == 1) {
                sourceSideLabels.add(l);
            } else if (side == 2) {
                targetSideLabels.add(l);
            } else {
                centerSideLabels.add(l);
            }
        }
        Edge sourceSideEdge;
        Edge targetSideEdge;
        Edge centerEdge;


        // With two sub-edges there is no separate middle piece, so target-side labels follow the
        // middle ones on the second sub-edge: [S, M, T] becomes [S] and [M, T].
        if (subedges.length == 2) {
            edgeLists.set(subedges[0], sourceSideLabels);
            centerSideLabels.addAll(targetSideLabels);
            centerEdge = subedges[1];
        } else {

            sourceSideEdge = subedges[0];
            targetSideEdge = subedges[subedges.length - 1];
            // Integer division puts the middle at (length + 1) / 2 - 1: 3 sub-edges give index 1,
            // 4 give 1, 5 give 2, so with three or more it is never the first or last. Sub-edges
            // other than first, middle and last get no list here.
            centerEdge = subedges[((subedges.length + 1) / 2) - 1];

            edgeLists.set(sourceSideEdge, sourceSideLabels);
            edgeLists.set(targetSideEdge, targetSideLabels);
        }
        edgeLists.set(centerEdge, centerSideLabels);

    }

    /**
     * Uses graph and layoutContext bound by install, so it has to follow install; it removes the
     * provider, both maps and the listener registration.
     */
    public void uninstall() {

        graph.removeDataProvider(edgeLabelRefKey); // Datenobjekt wird entfernt

        graph.removeEdgeMap(edgeLists); // Kantenliste wird entfernt
        graph.removeNodeMap(edgeAttributes); // NodeAttribute wird entfernt
        layoutContext.removeListener(this);
    }

    /**
     * Turns each label of the split edge into a label node: label i goes onto the target node of
     * subedges[i], which is reserved and given the label's width and height as its label size.
     * orig must have a label list, and subedges must hold at least as many entries as that list.
     * When a bound for orig is known, it is first shared out as width boxes over all sub-edges.
     */
    public void distributeLabels(final Edge orig, final Edge[] subedges) {
        ArrayList orig_list = (ArrayList) edgeLists.get(orig);
        EdgeMap boundsMap = labelBoundsMap;

        if (boundsMap != null) {
            if (boundsMap.get(orig) != null) {

                Spacing bounds = (Spacing) boundsMap.get(orig);
                // Orientation picks the summed dimension: heights for a vertical edge, widths
                // otherwise, each floored before adding.
                boolean vertical = labelHelper.getNodeInfo(orig).isVertical();
                int labelSpace = 0;
                for (int i = 0; i < orig_list.size(); i++) {
                    NodeLabel l = (NodeLabel) orig_list.get(i);
                    labelSpace += (int) Math.floor(vertical ? l.getHeight() : l.getWidth());
                }

                // Rounded up after taking the larger of width plus height and depth; a box from
                // createWidthBox therefore counts as just its depth.
                int boundSpace = (int) Math.ceil(Math.max(bounds.getWidth() + bounds.getHeight(),
                        bounds.getDepth()));
                // Sub-edge bounds are written only when the bound exceeds the label space;
                // otherwise this method leaves the sub-edge bounds untouched.
                if (boundSpace > labelSpace) {
                    // freien Platz gleichmäßig (in Vielfachen von spacing) verteilen, Rest an die erste Teilkante
                    int label_space = spacing * (int) Math.floor((boundSpace - labelSpace) /
                            ((orig_list.size() + 1) * spacing));
                    // The remainder is taken from the whole bound, so it also holds the label
                    // space: in the example 100 - 3 * 15 = 55, the first sub-edge gets 70 and each
                    // other 15, which for three sub-edges sums to 100.
                    int extraSpace = boundSpace - (orig_list.size() + 1) * label_space;

                    for (int i = 0; i < subedges.length; i++) {
                        int current_space;

                        if (i == 0) {
                            current_space = label_space + extraSpace;
                        } else {
                            current_space = label_space;
                        }
                        labelBoundsMap.set(subedges[i], createWidthBox(current_space));
                    }
                }
            }
        }

        // Each label node is reserved in the layout context and linked to its label in
        // edgeAttributes; layoutLabels later finds exactly these nodes through that entry.
        for (int i = 0; i < orig_list.size(); i++) {
            Node n = subedges[i].target();

            layoutContext.reserve(n);

            NodeLabel l = (NodeLabel) orig_list.get(i);
            edgeAttributes.set(n, l);
            graph.setLabelSize(n, l.getWidth(), l.getHeight());
        }
    }

    /**
     * Binds graph, edgeLists and edgeAttributes from the context, so it must run before every
     * other method. Each edge with a label array gets its own ArrayList copy sorted by side; edges
     * without one get no list. The listener is added last, so split and merge callbacks arrive
     * only after the lists exist.
     */
    public void install(final GraphLayoutHost context, final CapacityMap labelLists,
                        final int spacing) {
        this.layoutContext = context;
        this.spacing = spacing;

        graph = (LayouterBase) context.getGraph();
        edgeLists = graph.getEdgeMap();
        edgeAttributes = graph.getNodeMap();

        referenceNode = null;
        // Publishes edgeAttributes under edgeLabelRefKey until uninstall removes it.
        graph.addDataProvider(edgeLabelRefKey, edgeAttributes);

        // Create array lists and register them

        for (EdgeCursor edge_curs = graph.getEdgeCursor(); edge_curs.valid();
             edge_curs.next()) {
            Edge e = edge_curs.edge();

            NodeLabel[] new_labels = (NodeLabel[]) labelLists.get(e);

            if (new_labels != null) {
                ArrayList labels;
                labels = new ArrayList(new_labels.length);
                for (int j = 0; j < new_labels.length; j++) {
                    labels.add(new_labels[j]);
                }
                DoubleCompare.sort(labels,
                        new SidePriorityComparator());
                edgeLists.set(e, labels);
                // Only the first edge that has both a label array and at least one existing graph
                // label sets referenceNode; later edges are not checked.
                if (referenceNode == null) {
                    Feature[] existing_labels = graph.getEdgeLabels(e);

                    if (existing_labels != null &&
                            existing_labels.length > 0) {
                        referenceNode = existing_labels[0].getPlacer();
                    }
                }
            }
        }
        context.addListener(this);
    }

    /**
     * Pushes each label node along its edge as far as other rectangles allow, in four passes:
     * horizontal labels toward smaller x in ascending order, vertical labels toward smaller y in
     * ascending order, then horizontal toward larger x and vertical toward larger y, both
     * descending. Each pass moves the label nearest its goal first, so that label's new rectangle
     * already blocks those behind it. A move never goes against the pass's direction and stops 5
     * short of the nearest blocker. Only nodes with an edgeAttributes entry move.
     */
    public void layoutLabels(final CandidateSource candidateSource) {
        /* SCHIEBEPROZEDUR
         *
         * Die horizontalNodes und verticalNodes enthalten die Labelknoten; jedes Label wird
         * in Richtung seines Bezugsknotens geschoben, soweit die übrigen Rects es zulassen.
         * */

        final NodeList horizontalNodes = new NodeList();
        final NodeList verticalNodes = new NodeList();
        final DoubleLinkedList obstacles = new DoubleLinkedList(); //alle Rects
        // Maps each node to the list handle of the last rectangle added for it; a moved label's
        // old rectangle is unlinked through this handle, and the handle of its replacement is
        // stored back.
        final DataMap obstacleHandles = Maps.newDefaultNodeMap();
        // Holds label x for horizontal label nodes and label y for vertical ones; it is filled
        // once and not updated as labels move, so later passes sort by starting positions.
        final DataMap nodePositions = Maps.newDefaultNodeMap();

        Cursor2 obsCurs;

        for (NodeCursor nodecurs = graph.getNodeCursor(); nodecurs.valid(); ) { //alle Nodes des Graphen
            Node n = nodecurs.node();

            // Every node, label node or not, adds all its candidate rectangles as obstacles; when
            // a node has several, only the handle of the last one is kept.
            for (obsCurs = candidateSource.candidates(graph,
                    n).cursor(); obsCurs.valid(); obsCurs.next()) {//Methode liefert die Rects eines Nodes
                obstacleHandles.set(n, obstacles.addLast((Rect2) obsCurs.current()));
            }
            if (edgeAttributes.get(n) != null) {
                // A label node's orientation comes from its first edge.
                if (labelHelper.getNodeInfo(n.firstEdge()).
                        isHorizontal()) {

                    horizontalNodes.add(n);
                    nodePositions.setDouble(n, graph.getLabelX(n));
                } else {
                    verticalNodes.add(n);
                    nodePositions.setDouble(n, graph.getLabelY(n));
                }
            }
            nodecurs.next();
        }

        //sortiere horizontale Nodes nach nodePosition
        PositionComparator left2RightComp = new PositionComparator(nodePositions,
                false);
        // Ascending x lets the leftmost labels move first, so each placed label already blocks the
        // ones to its right.
        horizontalNodes.sort(left2RightComp);

        // Shift labels towards the lower border
        for (NodeCursor nodeCursor = horizontalNodes.nodes(); nodeCursor.valid();
             nodeCursor.next()) {
            Rect2 new_loc;
            Node n = nodeCursor.node();
            int side = ((NodeLabel) edgeAttributes.get(n)).getSide() &
                    7;
            Node ref_node;
            Edge ref_edge;
            Edge ref_edge2;

            // ref_edge is the node's last edge when its first edge is on the source side and its
            // first edge otherwise; ref_edge2 is the other one. The label's side decides which of
            // the two sets the border.
            ref_edge = labelHelper.
                    isSourceSide(n.firstEdge()) ?
                    n.lastEdge() : n.firstEdge();
            ref_edge2 = labelHelper.isSourceSide(n.firstEdge()) ?
                    n.firstEdge() : n.lastEdge();

            ref_node = ref_edge2.target();

            // A source-side label moves here only when sideOf(ref_edge) is ">"; middle labels
            // never move in this pass.
            if (side == 1) {
                if (labelHelper.sideOf(ref_edge).equals(
                        ">")) {

                    double space_x;
                    // The label's own rectangle is taken out first; left in, it would overlap its
                    // own search strip and block itself.
                    final Rect2 node_rect = (Rect2) obstacles.unlink(
                            (ListNode) obstacleHandles.get(
                                    n));
                    // The lower border starts at the right edge of ref_node's label box.
                    double x_lower_border = graph.getLabelX(ref_node) +
                            graph.getLabelWidth(
                                    ref_node);
                    Rect2 search_rect;
                    // The strip runs from the lower border to the right side of the label grown by
                    // 5 and stretched to reach ref_edge's source point, over that box's vertical
                    // extent.
                    search_rect = unionWithPoint(node_rect,
                            graph.getSourcePoint(ref_edge));
                    double search_x_upper_border = search_rect.getX() +
                            search_rect.getWidth();

                    search_rect = new Rect2(x_lower_border,
                            search_rect.getY(),
                            search_x_upper_border - x_lower_border,
                            search_rect.getHeight());

                    DoubleLinkedList l = filterOverlapping(search_rect,
                            obstacles);
                    Rect2 filter_rect;

                    // Each overlapping obstacle raises the border to its right edge, so the border
                    // ends at the rightmost blocker.
                    for (Cursor2 current = l.cursor(); current.valid();
                         current.next()) {
                        filter_rect = (Rect2) current.current();

                        x_lower_border = Math.max(x_lower_border,
                                filter_rect.getX() +
                                        filter_rect.getWidth());
                    }

                    // Schiebe die Rect im Label um diese Grenze

                    space_x = Math.min(x_lower_border + 5.0,
                            node_rect.getX());
                    // The new x is min(border + 5, old x), so a label only moves left here.
                    // Example: border 120 after a blocker spanning 90 to 120, label at x 150: new
                    // x is min(125, 150) = 125.
                    new_loc = new Rect2(space_x,
                            node_rect.getY(),
                            node_rect.getWidth(),
                            node_rect.getHeight());

                    // The moved rectangle rejoins the obstacles, so later labels in this and the
                    // following passes are blocked by its new place.
                    obstacleHandles.set(n,
                            obstacles.addLast(new_loc));
                    graph.setLabelLocation(n,
                            new_loc.getLocation()); //Knoten bekommt Lage der Label
                }
            } else if (side == 2) {
                // A target-side label moves only when sideOf(ref_edge) is "<", bounded by the
                // label box of ref_edge's target rather than ref_node; the rest matches the
                // source-side case.
                if (labelHelper.sideOf(ref_edge).equals("<")) {
                    final Rect2 node_rect = (Rect2) obstacles.unlink(
                            (ListNode) obstacleHandles.get(n));
                    double x_lower_border = graph.getLabelX(ref_edge.target()) +
                            graph.getLabelWidth(ref_edge.target());
                    Rect2 search_rect;
                    search_rect = unionWithPoint(node_rect,
                            graph.getSourcePoint(ref_edge));
                    search_rect = new Rect2(x_lower_border,
                            search_rect.getY(),
                            search_rect.getX() +
                                    search_rect.getWidth() -
                                    x_lower_border,
                            search_rect.getHeight());

                    DoubleLinkedList l = filterOverlapping(search_rect,
                            obstacles);
                    Rect2 filter_rect;

                    for (Cursor2 current = l.cursor(); current.valid();
                         current.next()) {
                        filter_rect = (Rect2) current.current();

                        x_lower_border = Math.max(x_lower_border,
                                filter_rect.getX() +
                                        filter_rect.getWidth());
                    }
                    final double x = Math.min(x_lower_border +
                            5.0,
                            node_rect.getX());
                    new_loc = new Rect2(x,
                            node_rect.getY(),
                            node_rect.getWidth(),
                            node_rect.getHeight());
                    obstacleHandles.set(n,
                            obstacles.addLast(new_loc));
                    graph.setLabelLocation(n,
                            new_loc.getLocation());
                }
            }
        }

        // The ascending comparator is reused; for vertical nodes nodePositions holds y, so the
        // labels with the smallest y move first.
        verticalNodes.sort(left2RightComp);
        for (NodeCursor nodecurs = verticalNodes.nodes();
             nodecurs.valid();
             nodecurs.next()) {
            Rect2 new_loc;
            Node n = nodecurs.node();
            int side = ((NodeLabel) edgeAttributes.get(n)).getSide() &
                    7;
            Node ref_node;
            Edge ref_edge;
            Edge ref_edge2;

            ref_edge = labelHelper.
                    isSourceSide(n.firstEdge()) ?
                    n.lastEdge() : n.firstEdge();
            ref_edge2 = labelHelper.isSourceSide(n.firstEdge()) ?
                    n.firstEdge() : n.lastEdge();

            ref_node = ref_edge2.target();

            // Here the source side moves when sideOf(ref_edge) is "_" and the target side when it
            // is "^", with borders taken from label y and height.
            if (side == 1) {
                if (labelHelper.sideOf(ref_edge).equals(
                        "_")) {
                    final Rect2 node_rect = (Rect2) obstacles.unlink(
                            (ListNode) obstacleHandles.get(
                                    n));
                    double y_lower_border = graph.getLabelY(ref_node) +
                            graph.getLabelHeight(ref_node);
                    Rect2 search_rect;
                    search_rect = unionWithPoint(node_rect,
                            graph.getSourcePoint(ref_edge));
                    // The strip runs from the lower border to the bottom of the grown box, over
                    // that box's x range.
                    search_rect = new Rect2(search_rect.getX(),
                            y_lower_border,

                            search_rect.getWidth(),

                            search_rect.getY() +
                                    search_rect.getHeight() -
                                    y_lower_border);

                    DoubleLinkedList l = filterOverlapping(search_rect,
                            obstacles);
                    Rect2 filter_rect;

                    for (Cursor2 current = l.cursor(); current.valid();
                         current.next()) {
                        filter_rect = (Rect2) current.current();

                        y_lower_border = Math.max(y_lower_border,
                                filter_rect.getY() +
                                        filter_rect.getHeight());
                    }
                    // y becomes min(border + 5, old y), so the label only moves toward smaller y.
                    // Example: ref label ends at y 80, no blockers, label at y 100: new y is 85.
                    final double y = Math.min(y_lower_border +
                            5.0,
                            node_rect.getY());
                    new_loc = new Rect2(node_rect.getX(),
                            y,
                            node_rect.getWidth(),
                            node_rect.getHeight());
                    obstacleHandles.set(n,
                            obstacles.addLast(new_loc));
                    graph.setLabelLocation(n,
                            new_loc.getLocation());
                }
            } else if (side == 2) {

                // The target side uses the label box of ref_edge's target for its border, as in
                // the horizontal pass.
                if (labelHelper.sideOf(ref_edge).equals("^")) {
                    final Rect2 node_rect = (Rect2) obstacles.unlink(
                            (ListNode) obstacleHandles.get(
                                    n));
                    double y_lower_border = graph.getLabelY(ref_edge.target()) +
                            graph.getLabelHeight(ref_edge.target());
                    Rect2 search_rect;
                    search_rect = unionWithPoint(node_rect,
                            graph.getSourcePoint(ref_edge));
                    search_rect = new Rect2(search_rect.getX(),
                            y_lower_border,

                            search_rect.getWidth(),

                            search_rect.getY() +
                                    search_rect.getHeight() -
                                    y_lower_border);

                    DoubleLinkedList l = filterOverlapping(search_rect,
                            obstacles);
                    Rect2 filter_rect;

                    for (Cursor2 current = l.cursor(); current.valid();
                         current.next()) {
                        filter_rect = (Rect2) current.current();

                        y_lower_border = Math.max(y_lower_border,
                                filter_rect.getY() +
                                        filter_rect.getHeight());
                    }
                    final double y = Math.min(y_lower_border +
                            5.0,
                            node_rect.getY());
                    new_loc = new Rect2(node_rect.getX(),
                            y,
                            node_rect.getWidth(),
                            node_rect.getHeight());
                    obstacleHandles.set(n,
                            obstacles.addLast(new_loc));
                    graph.setLabelLocation(n,
                            new_loc.getLocation());
                }
            }
        }

        // place label to the right
        PositionComparator rightMostComp = new PositionComparator(nodePositions,
                true);
        // Descending order moves the labels with the largest x first, since this pass shifts
        // labels toward larger x.
        horizontalNodes.sort(rightMostComp); //absteigend nach nodePosition sortieren

        for (NodeCursor nodeCursor = horizontalNodes.nodes(); nodeCursor.valid();
             nodeCursor.next()) {
            Rect2 new_loc;
            Node n = nodeCursor.node();
            int side = ((NodeLabel) edgeAttributes.get(n)).getSide() &
                    7;

            Edge ref_edge = labelHelper.
                    isSourceSide(n.firstEdge()) ? n.lastEdge() :
                    n.firstEdge();
            Edge ref_edge2 = labelHelper.
                    isSourceSide(n.firstEdge()) ? n.firstEdge() :
                    n.lastEdge();

            // Target-side labels move when sideOf(ref_edge) is ">" and source-side ones when it is
            // "<", the opposite pairing from the first horizontal pass.
            if (side == 2) {
                if (labelHelper.sideOf(ref_edge).equals(">")) {
                    final Rect2 node_rect = (Rect2) obstacles.unlink(
                            (ListNode) obstacleHandles.get(
                                    n));
                    // The upper border starts at the left edge of the label box of ref_edge's
                    // target.
                    double x_upper_border = graph.getLabelX(
                            ref_edge.target());
                    Rect2 search_rect;

                    search_rect = unionWithPoint(node_rect,
                            graph.getSourcePoint(ref_edge));
                    // The strip runs from the left side of the grown box to the upper border.
                    search_rect = new Rect2(search_rect.getX(),
                            search_rect.getY(),
                            x_upper_border - search_rect.getX(),
                            search_rect.getHeight());

                    DoubleLinkedList l = filterOverlapping(search_rect,
                            obstacles);
                    Rect2 filter_rect;
                    for (Cursor2 current = l.cursor(); current.valid();
                         current.next()) {
                        filter_rect = (Rect2) current.current();
                        // Each overlapping obstacle lowers the border to its left edge, so the
                        // border ends at the leftmost blocker.
                        x_upper_border = Math.min(x_upper_border,
                                filter_rect.getX());
                    }
                    // The label's right side lands 5 short of the border, but the label never
                    // moves left of where it was. Example: border 200, width 30, label at x 120:
                    // new x is max(165, 120) = 165.
                    double x = Math.max(x_upper_border -
                            5.0 -
                            node_rect.getWidth(),
                            node_rect.getX());
                    new_loc = new Rect2(x,
                            node_rect.getY(),
                            node_rect.getWidth(),
                            node_rect.getHeight());
                    obstacleHandles.set(n,
                            obstacles.addLast(new_loc));
                    graph.setLabelLocation(n,
                            new_loc.getLocation());
                }
            } else if (side == 1) {

                if (labelHelper.sideOf(ref_edge).equals("<")) {
                    final Rect2 node_rect = (Rect2) obstacles.unlink(
                            (ListNode) obstacleHandles.get(
                                    n));
                    // Source-side labels take their border from the target of ref_edge2 instead.
                    double x_upper_border = graph.getLabelX(
                            ref_edge2.target());
                    Rect2 search_rect;

                    search_rect = unionWithPoint(node_rect,
                            graph.getSourcePoint(ref_edge));
                    search_rect = new Rect2(search_rect.getX(),
                            search_rect.getY(),
                            x_upper_border - search_rect.getX(),
                            search_rect.getHeight());

                    DoubleLinkedList l = filterOverlapping(search_rect,
                            obstacles);
                    Rect2 filter_rect;
                    for (Cursor2 current = l.cursor(); current.valid();
                         current.next()) {
                        filter_rect = (Rect2) current.current();
                        x_upper_border = Math.min(x_upper_border,
                                filter_rect.getX());
                    }
                    double x = Math.max(x_upper_border -
                            5.0 -
                            node_rect.getWidth(),
                            node_rect.getX());
                    new_loc = new Rect2(x,
                            node_rect.getY(),
                            node_rect.getWidth(),
                            node_rect.getHeight());
                    obstacleHandles.set(n,
                            obstacles.addLast(new_loc));
                    graph.setLabelLocation(n,
                            new_loc.getLocation());
                }
            }
        }

        // Descending y lets the labels with the largest y move first, each toward larger y.
        verticalNodes.sort(rightMostComp);
        for (NodeCursor nodecurs = verticalNodes.nodes();
             nodecurs.valid();
             nodecurs.next()) {
            Rect2 new_loc;
            Node n = nodecurs.node();
            int side = ((NodeLabel) edgeAttributes.get(n)).getSide() &
                    7;
            Edge ref_edge = labelHelper.
                    isSourceSide(n.firstEdge()) ? n.lastEdge() :
                    n.firstEdge();
            Edge ref_edge2 = labelHelper.
                    isSourceSide(n.firstEdge()) ? n.firstEdge() :
                    n.lastEdge();
            // The source side moves when sideOf(ref_edge) is "^", bounded by ref_edge2's target;
            // the target side moves when it is "_", bounded by ref_edge's target.
            if (side == 1) {
                if (labelHelper.sideOf(ref_edge).equals("^")) {
                    final Rect2 node_rect = (Rect2) obstacles.unlink(
                            (ListNode) obstacleHandles.get(
                                    n));
                    double y_upper_border = graph.getLabelY(ref_edge2.target());
                    Rect2 search_rect;

                    search_rect = unionWithPoint(node_rect,
                            graph.getSourcePoint(ref_edge));
                    search_rect = new Rect2(search_rect.getX(),
                            search_rect.getY(),

                            search_rect.getWidth(),
                            y_upper_border - search_rect.getY());

                    DoubleLinkedList l = filterOverlapping(search_rect,
                            obstacles);
                    Rect2 filter_rect;
                    for (Cursor2 current = l.cursor(); current.valid();
                         current.next()) {
                        filter_rect = (Rect2) current.current();
                        y_upper_border = Math.min(y_upper_border,
                                filter_rect.getY());
                    }
                    // y becomes max(border - 5 - height, old y), so the label's bottom lands 5
                    // short of the border and the label only moves toward larger y.
                    double y = Math.max(y_upper_border -
                            5.0 -
                            node_rect.getHeight(),
                            node_rect.getY());
                    new_loc = new Rect2(node_rect.getX(),
                            y,
                            node_rect.getWidth(),
                            node_rect.getHeight());
                    obstacleHandles.set(n,
                            obstacles.addLast(new_loc));
                    graph.setLabelLocation(n,
                            new_loc.getLocation());
                }
            } else if (side == 2) {
                if (labelHelper.sideOf(ref_edge).equals("_")) {
                    final Rect2 node_rect = (Rect2) obstacles.unlink(
                            (ListNode) obstacleHandles.get(
                                    n));
                    double y_upper_border = graph.getLabelY(ref_edge.target());
                    Rect2 search_rect;

                    search_rect = unionWithPoint(node_rect,
                            graph.getSourcePoint(ref_edge));
                    search_rect = new Rect2(search_rect.getX(),
                            search_rect.getY(),

                            search_rect.getWidth(),
                            y_upper_border - search_rect.getY());

                    DoubleLinkedList l = filterOverlapping(search_rect,
                            obstacles);
                    Rect2 filter_rect;
                    for (Cursor2 current = l.cursor(); current.valid();
                         current.next()) {
                        filter_rect = (Rect2) current.current();
                        y_upper_border = Math.min(y_upper_border,
                                filter_rect.getY());
                    }
                    double y = Math.max(y_upper_border -
                            5.0 -
                            node_rect.getHeight(),
                            node_rect.getY());
                    new_loc = new Rect2(node_rect.getX(),
                            y,
                            node_rect.getWidth(),
                            node_rect.getHeight());
                    obstacleHandles.set(n,
                            obstacles.addLast(new_loc));
                    graph.setLabelLocation(n,
                            new_loc.getLocation());
                }
            }
        }

        // Copies each label node's final label box position into its NodeLabel and resets the node
        // in the helper; nodes without a label are left alone.
        for (NodeCursor cursor=graph.getNodeCursor(); cursor.valid(); cursor.next()) {
            Node n;
            NodeLabel l;

            n=cursor.node();
            l=(NodeLabel) edgeAttributes.get(n);
            if (l!=null) {
                l.setPosition(graph.getLabelX(n),
                        graph.getLabelY(n));
                labelHelper.resetNode(n);
            }
        }
    }

    /**
     * Orders nodes by their double in positions, ascending unless descending is set; equal values
     * compare as 0.
     */
    static class PositionComparator implements Comparator {
        private DataMap positions;
        private boolean descending;

        PositionComparator(final DataMap positions,
                           final boolean descending) {
            this.positions = positions;
            this.descending = descending;
        }

        @Override
        public int compare(final Object o1, final Object o2) {
            double pos1 = positions.getDouble(o1);
            double pos2 = positions.getDouble(o2);
            if (pos1 < pos2) {
                return !descending ? -1 : 1;
            } else if (pos1 > pos2) {
                return descending ? -1 : 1;
            } else {
                return 0;
            }
        }
    }
}
