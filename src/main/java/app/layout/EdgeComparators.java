/*
 * Builds per-node and per-edge arrays for port ordering in a layered graph and wraps them in
 * comparators that compose into edge orders. build walks each layer once, writing every node's
 * layer and in-layer offset, then for each out- and in-edge a side flag (1, -1, 0, or -2 when
 * free) and, for strongly labelled edges, a positive rank taken from port coordinates. It ends by
 * handing the same array objects to create, which can also be called directly on arrays filled
 * elsewhere. create picks flag and rank comparators by mode; primaryOrder, sweepOrder and
 * ringOrder feed them into composite comparators that treat negative node-layer entries as marked
 * nodes.
 */
package app.layout;

import app.geom.Point2;
import app.labeling.LayouterBase;
import app.labeling.PositionedLabel;
import collect.linked.Edge;
import collect.linked.ListNode;
import collect.linked.Node;
import graph.util.DoubleCompare;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Holds the per-node arrays and the comparators built from them; primaryOrder, sweepOrder and
 * ringOrder combine them into edge comparators. The arrays are shared by reference, so later
 * writes to them change how every comparator made here orders edges.
 */
final class EdgeComparators {

    /**
     * Compares nodes by layer number, folding negative entries; the composite comparators receive
     * it through their primary slot.
     */
    private final Comparator primaryOrder;
    private final int[] sideFlags;
    /**
     * Compares nodes, not edges, by their in-layer offset from nodeOff, so two nodes in different
     * layers with the same offset compare as equal.
     */
    private final Comparator positionOrder;
    /**
     * Source-side flag comparator over sourceFlags, whose handling of free (-2) edges depends on
     * forwardMode.
     */
    private final Comparator flagOrder;
    /**
     * Target-side flag comparator over targetFlags; create passes it in the centralComp slot.
     */
    private final Comparator rankOrder;
    /**
     * Source-side rank comparator over sourceCross, chosen by backwardMode.
     */
    private final Comparator scoreOrder;
    /**
     * Target-side rank comparator over targetCross, passed as lengthComp.
     */
    private final Comparator tieOrder;

    /**
     * 创建一个新的 EdgeComparators 实例。
     */
    private EdgeComparators(
            int[] orderRef,
            Comparator primary,
            Comparator position,
            Comparator styleComp,
            Comparator scoreComp,
            Comparator centralComp,
            Comparator lengthComp
    ) {
        // create passes source flag, source rank, target flag and target rank as styleComp,
        // scoreComp, centralComp and lengthComp, which land in flagOrder, scoreOrder, rankOrder
        // and tieOrder.
        this.primaryOrder = primary;
        // The node layer array is kept as sideFlags. The composite comparators treat a negative
        // entry as a marked node, and VertexIndexComparator maps a negative entry -(k+1) back to
        // k.
        this.sideFlags = orderRef;
        this.positionOrder = position;
        this.flagOrder = styleComp;
        this.rankOrder = centralComp;
        this.scoreOrder = scoreComp;
        this.tieOrder = lengthComp;
    }

    /**
     * 从图中构造一个新的 EdgeComparators 实例。
     *
     * @param layouter     布局图
     * @param layers       分层信息
     * @param infos        节点和边的信息
     * @param nodeLayer    用于记录节点层号的数组
     * @param nodeOff      用于记录节点在层内位置的数组
     * @param sourceFlags  用于记录边起点端口方向的标志，为 null 时新建
     * @param sourceCross  用于记录边起点端口次序的数组，为 null 时新建
     * @param targetFlags  用于记录边终点端口方向的标志，为 null 时新建
     * @param targetCross  用于记录边终点端口次序的数组，为 null 时新建
     * @param forwardMode  选择端口方向比较器的模式
     * @param backwardMode 选择端口次序比较器的模式
     * @return 返回新建的 EdgeComparators 实例
     */
    public static EdgeComparators build(
            LayouterBase layouter, LayerList layers, NodeInfoMap infos,
            int[] nodeLayer, int[] nodeOff,
            byte[] sourceFlags, int[] sourceCross,
            byte[] targetFlags, int[] targetCross,
            byte forwardMode, byte backwardMode
    ) {
        // This is one scratch buffer reused for every group at every node. A group can never be
        // longer than the node's degree, so edgeCount() is always large enough.
        Edge[] buff = new Edge[layouter.edgeCount()];

        // Per-node groups of strong labels on the north side, the south side and any other fixed
        // side; they are cleared and refilled for every node and for each pass, and 31 is only
        // their starting capacity.
        ArrayList toEdges = new ArrayList(31);
        ArrayList reverseEdges = new ArrayList(31);
        ArrayList selfEdges = new ArrayList(31);

        CoordinateComparator cmpFirstX;
        CoordinateComparator cmpFirstY;
        CoordinateComparator cmpSecondX;
        CoordinateComparator cmpSecondY;

        // The four comparators differ only in which end point (source or target) and which
        // coordinate (x or y) they read; all of them sort in descending order.
        cmpFirstX = new CoordinateComparator(layouter, true, true);
        cmpFirstY = new CoordinateComparator(layouter, true, false);
        cmpSecondX = new CoordinateComparator(layouter, false, true);
        cmpSecondY = new CoordinateComparator(layouter, false, false);

        // Arrays passed in are reused. They are filled with -2 ("no fixed side") before any edge
        // is visited, so edges that are never reached also read as unconstrained.
        if (sourceFlags == null)
            sourceFlags = new byte[layouter.edgeIndexCount()];
        Arrays.fill(sourceFlags, (byte) -2);
        // The cross arrays are not cleared. Entries are written only for strong labels, so edges
        // with other labels keep whatever the caller's array held, or 0 when the array is new
        // here.
        if (sourceCross == null)
            sourceCross = new int[layouter.edgeIndexCount()];

        if (targetFlags == null)
            targetFlags = new byte[layouter.edgeIndexCount()];
        Arrays.fill(targetFlags, (byte) -2);
        if (targetCross == null)
            targetCross = new int[layouter.edgeIndexCount()];

        // 为每条边定义在对应顶点上放置位置的先后顺序
        for (int i = 0; i < layers.size(); i++) {
            // Walks layer i's node list in list order; the offset counter j starts again at 0 in
            // every layer.
            ListNode oe = layers.getLayer(i).getNodes().firstCell();
            int j = 0;
            // oe advances only at the bottom of the loop, after both the source and the target
            // pass for ov are done.
            while (oe != null) {
                Node ov = (Node) oe.getInfo();
                // Both arrays are indexed by node index and are never allocated here, so the
                // caller must pass arrays longer than the largest node index; only non-negative
                // layer numbers are written.
                nodeLayer[ov.index()] = i;
                nodeOff[ov.index()] = j++;

                Edge iter, item;
                // Clearing at the start of each node keeps edges of the previous node's target
                // pass out of this node's source groups.
                toEdges.clear();
                reverseEdges.clear();
                selfEdges.clear();

                // The step between distinct coordinates is degree + 1, so ranks are always
                // positive and larger than any count of edges at this node. For example, at degree
                // 3 the ranks go 4, 8, 12.
                int gp = ov.degree() + 1;

                // Out-edges feed only the source-side arrays; each edge is visited once here, at
                // its own source.
                for (iter = ov.firstOutEdge(); iter != null; iter = iter.nextOutEdge()) {
                    int itemIdx = iter.index();
                    PositionedLabel source = infos.getEdgeInfo(iter).getSourceLabel();
                    // A missing or free source label leaves the edge unconstrained (-2) and keeps
                    // it out of every group, so it gets no source rank.
                    if (source == null || source.isAnySide()) {
                        sourceFlags[itemIdx] = -2;
                        continue;
                    }
                    // Only strong labels join a group and get a rank. Weak labels record their
                    // side flag and nothing more.
                    if (source.isStrong())
                        if (source.isNorth()) {
                            // Flag 1 marks the north side, -1 the south side and 0 any other fixed
                            // side; the inner chain ends in its own else, so the later else
                            // branches belong to the isStrong test and give weak labels the same
                            // flags without a group.
                            sourceFlags[itemIdx] = 1;
                            toEdges.add(iter);
                        } else if (source.isSouth()) {
                            sourceFlags[itemIdx] = -1;
                            reverseEdges.add(iter);
                        } else {
                            sourceFlags[itemIdx] = 0;
                            selfEdges.add(iter);
                        }
                    else if (source.isNorth())
                        sourceFlags[itemIdx] = 1;
                    else if (source.isSouth())
                        sourceFlags[itemIdx] = -1;
                    else
                        sourceFlags[itemIdx] = 0;
                }

                // v is the coordinate of the current edge and u the last coordinate that opened a
                // rank; both are set again at the start of every group.
                double v, u;
                // Example at degree 3 (gp 4): north edges with source y 30, 10, 30 sort to 30, 30,
                // 10 and get ranks 4, 4, 8, so the largest y gets the smallest rank.
                if (toEdges.size() > 0) {
                    // buff already holds the group once toArray returns, because it is large
                    // enough; only the first size entries are sorted and read, so whatever lies
                    // past them is ignored.
                    toEdges.toArray(buff);
                    // CoordinateComparator sorts in descending order, so walking forward visits
                    // the largest y first. Edges that share a y get the same rank, because jy
                    // grows only when the coordinate changes.
                    DoubleCompare.sort(buff, 0, toEdges.size(), cmpFirstY);

                    // The sentinel -Double.MAX_VALUE makes the first edge always start a new rank,
                    // unless its coordinate is exactly that value.
                    u = -Double.MAX_VALUE;
                    // jy restarts at 0 for each group, so the north, south and other-side groups
                    // of one node all reuse ranks gp, 2gp, and so on.
                    int jy = 0;
                    for (int k = 0; k < toEdges.size(); k++) {
                        item = buff[k];
                        v = layouter.getSourcePoint(item).y;
                        // Exact inequality: coordinates that differ by any amount, however small,
                        // open a new rank.
                        if (v != u) {
                            jy += gp;
                            u = v;
                        }
                        sourceCross[item.index()] = jy;
                    }
                }

                // Example with gp 4: south edges at y 30, 10, 30 sort to 30, 30, 10; the backward
                // walk gives the y 10 edge rank 4 and both y 30 edges rank 8.
                if (reverseEdges.size() > 0) {
                    reverseEdges.toArray(buff);
                    DoubleCompare.sort(buff, 0, reverseEdges.size(), cmpFirstY);
                    u = -Double.MAX_VALUE;
                    int k, jy = 0;
                    // Lower-side edges are walked backwards over the descending sort. The smallest
                    // y gets the first rank, the reverse of the upper-side group.
                    for (k = reverseEdges.size() - 1; k >= 0; k--) {
                        item = buff[k];
                        v = layouter.getSourcePoint(item).y;
                        if (v != u) {
                            jy += gp;
                            u = v;
                        }
                        sourceCross[item.index()] = jy;
                    }
                }

                // Example with gp 4: other-side edges at x 5 and 20 sort to 20, 5; the backward
                // walk ranks x 5 as 4 and x 20 as 8.
                if (selfEdges.size() > 0) {
                    selfEdges.toArray(buff);
                    // Edges on neither upper nor lower side are ranked by x, walked from the
                    // smallest x upward.
                    DoubleCompare.sort(buff, 0, selfEdges.size(), cmpFirstX);
                    int k = 0;
                    int jy = 0;
                    u = -Double.MAX_VALUE;
                    for (k = selfEdges.size() - 1; k >= 0; k--) {
                        item = buff[k];
                        v = layouter.getSourcePoint(item).x;
                        if (v != u) {
                            jy += gp;
                            u = v;
                        }
                        sourceCross[item.index()] = jy;
                    }
                }

                // The groups are emptied so the target pass starts without leftover source edges.
                toEdges.clear();
                reverseEdges.clear();
                selfEdges.clear();

                // This mirrors the source pass for incoming edges using target labels and target
                // points. Here the walk directions are swapped: upper edges are walked from the
                // smallest y, lower edges from the largest.
                for (iter = ov.firstInEdge(); iter != null; iter = iter.nextInEdge()) {
                    int itemIdx = iter.index();
                    // The variable holds the target label despite its name; free or missing labels
                    // again give -2, and the flag coding matches the source pass.
                    PositionedLabel source = infos.getEdgeInfo(iter).getTargetLabel();
                    if (source == null || source.isAnySide()) {
                        // A self-loop is met in both passes, once as an out-edge and once as an
                        // in-edge, and gets entries in both the source and the target arrays.
                        targetFlags[itemIdx] = -2;
                        continue;
                    }
                    if (source.isStrong())
                        if (source.isNorth()) {
                            targetFlags[itemIdx] = 1;
                            toEdges.add(iter);
                        } else if (source.isSouth()) {
                            targetFlags[itemIdx] = -1;
                            reverseEdges.add(iter);
                        } else {
                            targetFlags[itemIdx] = 0;
                            selfEdges.add(iter);
                        }
                    else if (source.isNorth())
                        targetFlags[itemIdx] = 1;
                    else if (source.isSouth())
                        targetFlags[itemIdx] = -1;
                    else
                        targetFlags[itemIdx] = 0;
                }

                // Example with gp 4: north in-edges with target y 30 and 10 sort to 30, 10; the
                // backward walk ranks y 10 as 4 and y 30 as 8, the opposite of the source-side
                // north group.
                if (toEdges.size() > 0) {
                    toEdges.toArray(buff);
                    DoubleCompare.sort(buff, 0, toEdges.size(), cmpSecondY);

                    u = -Double.MAX_VALUE;
                    int k, jy = 0;
                    for (k = toEdges.size() - 1; k >= 0; k--) {
                        item = buff[k];
                        v = layouter.getTargetPoint(item).y;
                        if (v != u) {
                            jy += gp;
                            u = v;
                        }
                        targetCross[item.index()] = jy;
                    }
                }

                // Walking the descending sort forward gives the largest target y the first rank:
                // at gp 4, y 30 gets 4 and y 10 gets 8.
                if (reverseEdges.size() > 0) {
                    reverseEdges.toArray(buff);
                    DoubleCompare.sort(buff, 0, reverseEdges.size(), cmpSecondY);
                    u = -Double.MAX_VALUE;
                    int k, jy = 0;
                    for (k = 0; k < reverseEdges.size(); k++) {
                        item = buff[k];
                        v = layouter.getTargetPoint(item).y;
                        if (v != u) {
                            jy += gp;
                            u = v;
                        }
                        targetCross[item.index()] = jy;
                    }
                }

                // As on the source side, the backward walk over the descending x sort gives the
                // smallest target x the first rank.
                if (selfEdges.size() > 0) {
                    selfEdges.toArray(buff);
                    DoubleCompare.sort(buff, 0, selfEdges.size(), cmpSecondX);
                    int k = 0;
                    int jy = 0;
                    u = -Double.MAX_VALUE;
                    for (k = selfEdges.size() - 1; k >= 0; k--) {
                        item = buff[k];
                        v = layouter.getTargetPoint(item).x;
                        if (v != u) {
                            jy += gp;
                            u = v;
                        }
                        targetCross[item.index()] = jy;
                    }
                }

                // j counts the nodes in the layer, so nodeOff ends up as 0, 1, 2, ... in list
                // order.
                oe = oe.next();
            }
        }

        // create receives these same arrays rather than copies, so the comparators read the values
        // written above and any later writes to them.
        return create(nodeLayer, nodeOff,
                sourceFlags, sourceCross,
                targetFlags, targetCross,
                forwardMode, backwardMode);
    }

    /**
     * 从一组必要的信息构造一个新的 EdgeComparators 实例。<br>
     *
     * @param nodeLayer    用于判断节点层号的数组
     * @param nodeOff      用于判断节点在层内位置的数组
     * @param sourceFlags  用于判断边起点端口方向的标志
     * @param sourceCross  用于判断边起点端口次序的数组
     * @param targetFlags  用于判断边终点端口方向的标志
     * @param targetCross  用于判断边终点端口次序的数组
     * @param forwardMode  选择端口方向比较器的模式
     * @param backwardMode 选择端口次序比较器的模式
     * @return 返回新建的 EdgeComparators 实例
     */
    public static EdgeComparators create(
            int[] nodeLayer, int[] nodeOff,
            byte[] sourceFlags, int[] sourceCross,
            byte[] targetFlags, int[] targetCross,
            byte forwardMode, byte backwardMode
    ) {
        Comparator sourceFlagCmp, targetFlagCmp;
        Comparator sourceCrossCmp, targetCrossCmp;
        // Any mode other than 0, 2 or 3 falls back to ReverseFlagComparator.
        switch (forwardMode) {
            // Mode 0 reads a free flag -2 as 0: a free edge ties with other-side edges and sorts
            // after south (-1) and before north (1) edges.
            case 0:
                sourceFlagCmp = new ForwardFlagComparator(sourceFlags);
                targetFlagCmp = new ForwardFlagComparator(targetFlags);
                break;
            // Mode 2 puts free edges last, mode 3 lets them tie with every edge, and the default
            // puts them first.
            case 2:
                sourceFlagCmp = new BackFlagComparator(sourceFlags);
                targetFlagCmp = new BackFlagComparator(targetFlags);
                break;
            case 3:
                sourceFlagCmp = new SkipFlagComparator(sourceFlags);
                targetFlagCmp = new SkipFlagComparator(targetFlags);
                break;
            default:
                sourceFlagCmp = new ReverseFlagComparator(sourceFlags);
                targetFlagCmp = new ReverseFlagComparator(targetFlags);
                break;
        }

        // Any mode other than 1 or 3 falls back to ReverseRankComparator.
        switch (backwardMode) {
            // Mode 1 puts edges without a positive rank last, mode 3 ties them with every edge,
            // and the default puts them first; the same choice goes to both ends.
            case 1:
                sourceCrossCmp = new ForwardRankComparator(sourceCross);
                targetCrossCmp = new ForwardRankComparator(targetCross);
                break;
            case 3:
                sourceCrossCmp = new PositiveRankComparator(sourceCross);
                targetCrossCmp = new PositiveRankComparator(targetCross);
                break;
            default:
                sourceCrossCmp = new ReverseRankComparator(sourceCross);
                targetCrossCmp = new ReverseRankComparator(targetCross);
                break;
        }

        // The node layer array goes in twice: once as sideFlags and once behind
        // VertexIndexComparator, which becomes primaryOrder.
        return new EdgeComparators(
                nodeLayer,
                new VertexIndexComparator(nodeLayer),
                new VertexRankComparator(nodeOff),
                sourceFlagCmp,
                sourceCrossCmp,
                targetFlagCmp,
                targetCrossCmp);
    }

    /**
     * 使用 EdgeComparators 中的参数作为排序依据初始化一个新的边比较器。
     *
     * @param forward 为 true 时以边的起点为准比较，否则以边的终点为准
     * @return 返回新创建的边比较器
     */
    public Comparator primaryOrder(boolean forward) {
        // The forward case only needs the source-side flag and cross comparators. The other case
        // only needs the target-side ones.
        if (forward) {
            // BackwardFaceComparator2 gets the node offset comparator, the source flag comparator
            // and the source rank comparator, so edges from one source order by source flag, then
            // source rank.
            return new BackwardFaceComparator2(
                    sideFlags, positionOrder, flagOrder, scoreOrder
            );
        } else {
            // ForwardFaceComparator gets the node offset comparator, the target flag comparator
            // and the target rank comparator, so edges into one target order by target flag, then
            // target rank.
            return new ForwardFaceComparator(
                    sideFlags, positionOrder, rankOrder, tieOrder
            );
        }
    }

    /**
     * 使用 EdgeComparators 中的参数作为排序依据初始化一个新的边比较器。
     *
     * @param forward 为 true 时以边的终点为准比较，否则以边的起点为准
     * @return 返回新创建的边比较器
     */
    public Comparator sweepOrder(boolean forward) {
        if (forward) {
            // The rank, score, extra and tie slots of the constructor receive source flag, source
            // rank, target flag and target rank: sibling tie breaks use the source-side keys and
            // unmarked targets fall back to the target-side keys.
            return new BackwardEdgeComparator(
                    sideFlags, primaryOrder,
                    positionOrder, flagOrder,
                    scoreOrder, rankOrder, tieOrder
            );
        } else {
            // Here the slots swap ends: rank and score get the target flag and rank, extra and tie
            // the source flag and rank; ForwardEdgeComparator tests marks on sources.
            return new ForwardEdgeComparator(
                    sideFlags, primaryOrder,
                    positionOrder, rankOrder,
                    tieOrder, flagOrder, scoreOrder
            );
        }
    }

    /**
     * Uses the same slot assignment as sweepOrder, but both comparators made here first compare
     * the edges themselves by their rank and score slots before any node position or mark is
     * looked at.
     */
    public Comparator ringOrder(boolean forward) {
        if (forward) {
            return new BackwardFaceComparator(
                    sideFlags, primaryOrder,
                    positionOrder, flagOrder,
                    scoreOrder, rankOrder, tieOrder
            );
        } else {
            return new ReverseEdgeComparator(
                    sideFlags, primaryOrder,
                    positionOrder, rankOrder,
                    tieOrder, flagOrder, scoreOrder
            );
        }
    }

    /**
     * 按边的终点位置加上终点端口偏移比较边。<br>
     */
    static final class PositionComparator implements Comparator {
        private final LayouterBase graph;
        private final NodeInfoMap attributes;
        private final LayerList layers;

        /**
         * Stores references only; labels, points and node data are read at every comparison, so
         * later moves show up in results, unlike the fixed scores of ScoreComparator.
         */
        public PositionComparator(LayouterBase graph, LayerList layers, NodeInfoMap attributes) {
            this.graph = graph;
            this.attributes = attributes;
            this.layers = layers;
        }

        /**
         * The result is the target node's position plus an offset below 1 that depends on the port
         * side. Side 4 adds 0.3 + y/10000 and side 8 adds -0.3 - y/10000. For example, a side 4
         * port at y=500 on a node at position 2 gives 2.35.
         */
        final float positionOf(Edge edge) {
            PositionedLabel source = attributes.getEdgeInfo(edge).getTargetLabel();
            Point2 p = graph.getTargetPoint(edge);
            float vq;
            // isAnySide is tested before getSide, so a free label never reaches the side test and
            // always takes the x offset.
            if (source != null && !source.isAnySide()) {
                // For example, a side 8 port at y=500 gives -0.3 - 0.05 = -0.35, and any other
                // fixed side at x=2000 gives 0.2.
                byte ha = source.getSide();
                // The y/10000 scaling keeps the offset under the gap between neighbouring node
                // positions only while |y| stays below about 7000. Larger coordinates can push an
                // edge past the next node.
                if (ha == 4)vq = 0.3f + (float) (p.y / 10000d);
                else if (ha == 8)vq = -0.3f - (float) (p.y / 10000d);
                else vq = (float) (p.x / 10000d);
            } else
                vq = (float) (p.x / 10000d);

            // The offset is added to the target node's position value from NodeData, not to an
            // in-layer offset.
            NodeData ai = attributes.getNodeInfo(edge.target());
            float vp = ai.getPosition() + vq;

            return vp;
        }

        public int compare(Object a, Object b) {
            Edge ea = (Edge) a;
            Edge eb = (Edge) b;

            // Only ea's source type is read; eb's source type never enters the result.
            byte atyp = attributes.getNodeInfo(ea.source()).getType();

            // For source types 12 and 13, an edge whose target has the same type as ea's source is
            // put after the other edge for type 12, and before it for type 13. When neither or
            // both targets match, the comparison falls through to position.
            if (atyp == 12 || atyp == 13) {
                boolean matchRtl = atyp == 12;
                NodeData ai = attributes.getNodeInfo(ea.target());
                NodeData bi = attributes.getNodeInfo(eb.target());
                byte aitp = ai.getType();
                byte bitp = bi.getType();
                // Example with ea's source type 13: ea's target of type 13 and eb's target of type
                // 12 returns -1, putting ea first; with source type 12 and a type-12 target on ea
                // only, it returns 1.
                if (atyp == aitp && atyp != bitp) {
                    return matchRtl ? 1 : -1;
                } else if (atyp != aitp && atyp == bitp) {
                    return matchRtl ? -1 : 1;
                }
            }

            float vpa = positionOf(ea);
            float vpb = positionOf(eb);

            // The float sums widen to double here, so equal results arise only from exactly equal
            // sums.
            return DoubleCompare.compare(vpa, vpb);
        }
    }

    /**
     * The scores are computed once when this is built, using layer offset j plus the same port
     * offset as PositionComparator. Later moves of points or nodes are not reflected.
     */
    static final class ScoreComparator implements Comparator {
        /**
         * Indexed by edge index and filled only in the constructor.
         */
        private final float[] scores;

        public ScoreComparator(LayouterBase layouter, LayerList layers, NodeInfoMap infos) {
            // Every edge that is not an in-edge of a node in the layers keeps score 0.
            this.scores = new float[layouter.edgeIndexCount()];
            // j is the node's offset within its layer, restarting at 0 for each layer, so edges
            // into nodes at the same offset in different layers get scores in the same range.
            for (int i = 0; i < layers.size(); i++) {
                ListNode oe = layers.getLayer(i).getNodes().firstCell();
                int j = 0;
                while (oe != null) {
                    Node ov = (Node) oe.getInfo();
                    for (Edge iter = ov.firstInEdge(); iter != null; iter = iter.nextInEdge()) {
                        PositionedLabel label = infos.getEdgeInfo(iter).getTargetLabel();
                        Point2 global = layouter.getTargetPoint(iter);
                        float vq;
                        // Same side rule as PositionComparator.positionOf, but the point is read
                        // once here instead of at each comparison.
                        if (label != null && !label.isAnySide()) {
                            switch (label.getSide()) {
                                case 4:
                                    vq = 0.3f + (float) (global.y / 10000d);
                                    break;
                                case 8:
                                    vq = -0.3f - (float) (global.y / 10000d);
                                    break;
                                default:
                                    vq = (float) (global.x / 10000d);
                                    break;
                            }
                        } else
                            vq = (float) (global.x / 10000d);
                        // Example: an in-edge at a node with offset 3 whose side 8 port has y=200
                        // scores 3 - 0.3 - 0.02 = 2.68; a free port at x=1500 scores 3.15.
                        scores[iter.index()] = j + vq;
                    }
                    j++;
                    oe = oe.next();
                }
            }
        }

        @Override
        public int compare(Object a, Object b) {
            // Equal scores give 0 with no further tie break.
            return DoubleCompare.compare(
                    scores[((Edge) a).index()],
                    scores[((Edge) b).index()]
            );
        }
    }

    /**
     * 按边的起点位置加上起点端口偏移比较边。<br>
     */
    static final class ReversePositionComparator implements Comparator {

        private final LayouterBase graph;
        private final NodeInfoMap attributes;
        private final LayerList layers;

        public ReversePositionComparator(LayouterBase graph, LayerList layers, NodeInfoMap attributes) {
            this.graph = graph;
            this.attributes = attributes;
            this.layers = layers;
        }

        /**
         * Source-side counterpart of PositionComparator. The y term has the opposite sign, so on
         * side 4 a larger y sorts earlier.
         */
        final float positionOf(Edge edge) {
            // A missing or free source label, or a side other than 4 and 8, takes the x offset as
            // in PositionComparator.
            PositionedLabel source = attributes.getEdgeInfo(edge).getSourceLabel();
            Point2 p = graph.getSourcePoint(edge);
            float vq;
            if (source != null && !source.isAnySide()) {
                byte ha = source.getSide();
                // For example, a side 4 port at y=500 gives 0.25 and at y=1000 gives 0.2, so the
                // higher port sorts first.
                if (ha == 4)vq = 0.3f - 1f * (float) (p.y / 10000d);
                else if (ha == 8)vq = -0.3f + 1f * (float) (p.y / 10000d);
                else vq = (float) (p.x / 10000d);
            } else
                vq = (float) (p.x / 10000d);

            // The offset is added to the source node's position value.
            NodeData ai = attributes.getNodeInfo(edge.source());
            float vp = ai.getPosition() + vq;

            return vp;
        }

        public int compare(Object a, Object b) {
            Edge ea = (Edge) a;
            Edge eb = (Edge) b;

            // The type test is taken from ea's target and the result signs are the reverse of
            // PositionComparator's.
            byte atyp = attributes.getNodeInfo(ea.target()).getType();

            if (atyp == 12 || atyp == 13) {
                // Example with ea's target type 12: ea's source of type 12 and eb's source of
                // another type returns -1, putting ea first, where PositionComparator's matching
                // case gives 1.
                boolean matchRtl = atyp == 12;
                NodeData ai = attributes.getNodeInfo(ea.source());
                NodeData bi = attributes.getNodeInfo(eb.source());
                byte aitp = ai.getType();
                byte bitp = bi.getType();
                if (atyp == aitp && atyp != bitp) {
                    return matchRtl ? -1 : 1;
                } else if (atyp != aitp && atyp == bitp) {
                    return matchRtl ? 1 : -1;
                }
            }

            float vpa = positionOf(ea);
            float vpb = positionOf(eb);

            return DoubleCompare.compare(vpa, vpb);
        }
    }

    /**
     * Out-edge counterpart of ScoreComparator, using source labels, source points and the flipped
     * y sign of ReversePositionComparator.
     */
    static final class ReverseScoreComparator implements Comparator {
        private final float[] scores;

        /**
         * Fixed at construction, like ScoreComparator, but built from out-edges and source ports.
         * Edges with no source in the layers keep 0.
         */
        public ReverseScoreComparator(LayouterBase layouter, LayerList layers, NodeInfoMap infos) {
            this.scores = new float[layouter.edgeIndexCount()];
            for (int i = 0; i < layers.size(); i++) {
                ListNode oe = layers.getLayer(i).getNodes().firstCell();
                int j = 0;
                while (oe != null) {
                    Node ov = (Node) oe.getInfo();
                    for (Edge iter = ov.firstOutEdge(); iter != null; iter = iter.nextOutEdge()) {
                        // Each out-edge is scored at its source node's offset j, so all out-edges
                        // of one node share the same whole part.
                        PositionedLabel label = infos.getEdgeInfo(iter).getSourceLabel();
                        Point2 global = layouter.getSourcePoint(iter);
                        float vq;
                        if (label != null && !label.isAnySide()) {
                            switch (label.getSide()) {
                                case 4:
                                    vq = 0.3f - (float) (global.y / 10000d);
                                    break;
                                case 8:
                                    vq = -0.3f + (float) (global.y / 10000d);
                                    break;
                                default:
                                    vq = (float) (global.x / 10000d);
                                    break;
                            }
                        } else
                            vq = (float) (global.x / 10000d);
                        // Example: a source at offset 2 with a side 8 port at y=500 scores 2 - 0.3
                        // + 0.05 = 1.75.
                        scores[iter.index()] = j + vq;
                    }
                    j++;
                    oe = oe.next();
                }
            }
        }

        @Override
        public int compare(Object a, Object b) {
            return DoubleCompare.compare(
                    scores[((Edge) a).index()],
                    scores[((Edge) b).index()]
            );
        }
    }

    /**
     * 在同一个顶点引出的一组边内，按照指定端点的坐标降序比较。<br>
     */
    static final class CoordinateComparator implements Comparator {

        /**
         * true reads source points, false reads target points.
         */
        boolean fromFirst;
        LayouterBase mesh;
        /**
         * true compares x, false compares y.
         */
        boolean byX;

        CoordinateComparator(LayouterBase mesh, boolean fromFirst, boolean byX) {
            this.fromFirst = fromFirst;
            this.mesh = mesh;
            this.byX = byX;
        }

        public int compare(Object a, Object b) {
            // Binding b to es and a to et gives the descending order: for an a at 10 and a b at 30
            // this compares 30 with 10, so a sorts after b.
            Edge es = (Edge) b;
            Edge et = (Edge) a;
            double aq, bq;
            if (fromFirst) {
                if (byX) {
                    aq = mesh.getSourcePoint(es).x;
                    bq = mesh.getSourcePoint(et).x;
                } else {
                    aq = mesh.getSourcePoint(es).y;
                    bq = mesh.getSourcePoint(et).y;
                }
            } else {
                if (byX) {
                    aq = mesh.getTargetPoint(es).x;
                    bq = mesh.getTargetPoint(et).x;
                } else {
                    aq = mesh.getTargetPoint(es).y;
                    bq = mesh.getTargetPoint(et).y;
                }
            }
            return DoubleCompare.compare(aq, bq);
        }
    }

    /**
     * 根据顶点的层号或排号比较两个顶点的大小。
     */
    static final class VertexIndexComparator implements Comparator {

        final int[] indices;

        VertexIndexComparator(int[] indices) {
            this.indices = indices;
        }

        public int compare(Object a, Object b) {
            Node u = (Node) a;
            Node v = (Node) b;
            int iu = indices[u.index()];
            int iv = indices[v.index()];
            // A negative entry -(k+1) compares as k, so a marked node sorts with unmarked nodes of
            // layer k.
            if (iu < 0)iu = -(iu + 1);
            if (iv < 0)iv = -(iv + 1);
            // Example: entries -3 and 2 both compare as layer 2 and tie.
            return DoubleCompare.compare(iu, iv);
        }
    }

    /**
     * 比较边的秩，非正的秩排在后面。
     */
    static final class ForwardRankComparator implements Comparator {
        final int[] ranks;

        ForwardRankComparator(int[] ranks) {
            this.ranks = ranks;
        }

        public int compare(Object a, Object b) {
            Edge ea = (Edge) a;
            Edge eb = (Edge) b;
            int ari = ranks[ea.index()];
            int bri = ranks[eb.index()];
            // Example: ranks 8 and 4 put the 4 edge first, ranks 0 and 4 put the 4 edge first, and
            // ranks 0 and -1 tie.
            return ari <= 0 ?
                    bri <= 0 ? 0 : 1 :
                    bri <= 0 ? -1 : DoubleCompare.compare(ari, bri);
        }
    }

    /**
     * Non-positive ranks sort first and tie with each other, then positive ranks in ascending
     * order.
     */
    static final class ReverseRankComparator implements Comparator {
        final int[] ranks;

        ReverseRankComparator(int[] ranks) {
            this.ranks = ranks;
        }

        public int compare(Object a, Object b) {
            Edge ea = (Edge) a;
            Edge eb = (Edge) b;
            int ari = ranks[ea.index()];
            int bri = ranks[eb.index()];
            // Example: ranks 0 and 4 put the 0 edge first; ranks 8 and 4 still put the 4 edge
            // first.
            return ari <= 0 ?
                    bri <= 0 ? 0 : -1 :
                    bri <= 0 ? 1 : DoubleCompare.compare(ari, bri);
        }
    }

    /**
     * A non-positive rank on either side gives 0. This is not transitive, so a sort using it alone
     * may order edges in an unstable way.
     */
    static final class PositiveRankComparator implements Comparator {
        final int[] ranks;

        PositiveRankComparator(int[] ranks) {
            this.ranks = ranks;
        }

        public int compare(Object a, Object b) {
            Edge ea = (Edge) a;
            Edge eb = (Edge) b;
            int ari = ranks[ea.index()];
            int bri = ranks[eb.index()];
            // Example: ranks 0 and 4 tie, while 4 and 8 put the 4 edge first.
            return ari <= 0 || bri <= 0 ? 0 : DoubleCompare.compare(ari, bri);
        }
    }

    /**
     * 按标记比较边
     */
    static final class ForwardFlagComparator implements Comparator {

        final byte[] flags;

        ForwardFlagComparator(byte[] flag) {
            flags = flag;
        }

        public int compare(Object a, Object b) {
            Edge ea = (Edge) a;
            Edge eb = (Edge) b;
            byte aq = flags[ea.index()];
            byte bq = flags[eb.index()];
            // A free flag -2 is read as 0: -2 against 1 gives compare(0, 1), so the free edge
            // sorts before a north edge; against -1 it sorts after.
            return aq == -2 ?
                    bq == -2 ? 0 : DoubleCompare.compare(0, bq) :
                    bq == -2 ? DoubleCompare.compare(aq, 0) : DoubleCompare.compare(aq, bq);
        }
    }

    /**
     * Unconstrained (-2) edges sort after every edge with a side. The rest sort by flag -1, 0, 1.
     */
    static final class BackFlagComparator implements Comparator {

        final byte[] flags;

        BackFlagComparator(byte[] flag) {
            flags = flag;
        }

        public int compare(Object a, Object b) {
            Edge ea = (Edge) a;
            Edge eb = (Edge) b;
            byte aq = flags[ea.index()];
            byte bq = flags[eb.index()];
            // Example: flags -2 and -1 put the -1 edge first.
            return aq == -2 ?
                    bq == -2 ? 0 : 1 :
                    bq == -2 ? -1 : DoubleCompare.compare(aq, bq);
        }
    }

    /**
     * Unconstrained (-2) edges sort before every edge with a side.
     */
    static final class ReverseFlagComparator implements Comparator {

        final byte[] flags;

        ReverseFlagComparator(byte[] flag) {
            flags = flag;
        }

        public int compare(Object a, Object b) {
            Edge ea = (Edge) a;
            Edge eb = (Edge) b;
            byte aq = flags[ea.index()];
            byte bq = flags[eb.index()];
            // Example: flags -2 and -1 put the -2 edge first; among fixed sides the order is -1,
            // 0, 1.
            return aq == -2 ?
                    bq == -2 ? 0 : -1 :
                    bq == -2 ? 1 : DoubleCompare.compare(aq, bq);
        }
    }

    /**
     * An unconstrained edge ties with every edge, so this order is not transitive.
     */
    static final class SkipFlagComparator implements Comparator, DoubleCompare.MarkedComparator {
        final byte[] flags;

        SkipFlagComparator(byte[] flag) {
            flags = flag;
        }

        public int compare(Object a, Object b) {
            Edge ea = (Edge) a;
            Edge eb = (Edge) b;
            byte aq = flags[ea.index()];
            byte bq = flags[eb.index()];
            // Example: -2 against 1 gives 0, while 1 against -1 puts the -1 edge first.
            return aq == -2 || bq == -2 ? 0 : DoubleCompare.compare(aq, bq);
        }
    }

    /**
     * 根据顶点的层号或排号比较两个顶点的大小。
     */
    static final class VertexRankComparator implements Comparator {

        final int[] indices;

        VertexRankComparator(int[] indices) {
            this.indices = indices;
        }

        public int compare(Object a, Object b) {
            Node u = (Node) a;
            Node v = (Node) b;
            int iu = indices[u.index()];
            int iv = indices[v.index()];
            // Offsets are compared raw, with no folding of negative entries as in
            // VertexIndexComparator.
            return DoubleCompare.compare(iu, iv);
        }
    }

    /**
     * An edge out of a marked source node (sideFlags < 0) is ordered by its sibling out-edge. This
     * assumes such a node has at least two out-edges; with only one, ea2 is null and the call
     * fails.
     */
    static final class ForwardEdgeComparator implements Comparator, DoubleCompare.MarkedComparator {

        /**
         * The node layer array; a negative entry marks a source whose out-edges are placed
         * relative to a sibling out-edge.
         */
        private final int[] sideFlags;
        private final Comparator primary;
        private final Comparator position;
        private final Comparator rank;
        private final Comparator score;
        /**
         * Not final, so tie(Comparator) can replace the last edge comparator of this instance
         * after construction.
         */
        private Comparator tie;
        private final Comparator extra;

        /**
         * The score slot comes before extra and tie in this parameter list, and sweepOrder and
         * ringOrder pass their arguments in this order.
         */
        ForwardEdgeComparator(int[] sideFlags,
                              Comparator primary,
                              Comparator position,
                              Comparator rank,
                              Comparator score,
                              Comparator extra,
                              Comparator tie
        ) {
            this.sideFlags = sideFlags;
            this.primary = primary;
            this.position = position;
            this.rank = rank;
            this.score = score;
            this.tie = tie;
            this.extra = extra;
        }

        Comparator tie() {
            return tie;
        }

        void tie(Comparator comparator) {
            tie = comparator;
        }

        public int compare(Object a, Object b) {
            Edge ea = (Edge) a;
            Edge eb = (Edge) b;
            // Targets and sources are read once up front; marks are tested only on the sources.
            Node va = ea.target();
            Node vb = eb.target();
            Node ua = ea.source();
            Node ub = eb.source();
            if (sideFlags[ua.index()] < 0) {
                // The sibling is the next out-edge, or the previous one when ea is last in its
                // source's out list.
                Edge ea2 = ea.nextOutEdge() == null ? ea.prevOutEdge() : ea.nextOutEdge();
                Node ua2 = ea2.target();
                if (sideFlags[ub.index()] < 0) {
                    Edge eb2 = eb.nextOutEdge() == null ? eb.prevOutEdge() : eb.nextOutEdge();
                    Node ub2 = eb2.target();
                    // a_loc is negative when ea's target has a smaller offset than its sibling's
                    // target, and b_loc is the same test for eb.
                    int a_loc = position.compare(va, ua2);
                    int b_loc = position.compare(vb, ub2);
                    // An edge that lies before its sibling sorts ahead of one that lies after it.
                    // Only when both lie on the same side does the comparison go on to the
                    // siblings' positions.
                    if (a_loc < 0) {
                        if (b_loc > 0)return 1;
                    } else {
                        if (b_loc < 0)return -1;
                    }
                    // Both edges lie on the same side of their siblings here; the siblings' target
                    // offsets decide, with swapped arguments, so a larger offset for ea's sibling
                    // puts ea first.
                    int y = position.compare(ub2, ua2);
                    // Then the rank and score comparators run on the siblings, also with swapped
                    // arguments.
                    if (y == 0) y = rank.compare(eb2, ea2);
                    if (y == 0) {
                        y = score.compare(eb2, ea2);
                        // The last tie break is by source index, multiplied by a_loc so it flips
                        // when the edge lies after its sibling. If a_loc is 0 the result is 0.
                        if (y == 0) y = DoubleCompare.compare(ua.index(), ub.index()) * a_loc;
                    }
                    return y;
                } else {
                    // Only ea's source is marked: the result compares ea's sibling target with
                    // ea's own target and does not look at eb.
                    return position.compare(ua2, va);
                }
            } else {
                if (sideFlags[ub.index()] < 0) {
                    Edge eb2 = eb.nextOutEdge() == null ? eb.prevOutEdge() : eb.nextOutEdge();
                    Node ub2 = eb2.target();
                    // Only eb's source is marked: the result compares eb's target with its
                    // sibling's target and does not look at ea.
                    return position.compare(vb, ub2);
                } else {
                    // Neither source marked: source offsets decide first, then extra and tie on
                    // the edges.
                    int cmprv = position.compare(ua, ub);
                    if (cmprv == 0) {
                        cmprv = extra.compare(ea, eb);
                        if (cmprv == 0) {
                            cmprv = tie.compare(ea, eb);
                            // The edge index gives a final total order, but only when neither
                            // source is marked.
                            if (cmprv == 0)return DoubleCompare.compare(ea.index(), eb.index());
                        }
                    }
                    return cmprv;
                }
            }
        }
    }

    /**
     * Shares its fields and fallback chain with ForwardEdgeComparator; marks are tested on sources
     * and siblings are out-edges.
     */
    static final class ReverseEdgeComparator implements Comparator, DoubleCompare.MarkedComparator {

        private final int[] sideFlags;
        private final Comparator primary;
        private final Comparator position;
        private final Comparator rank;
        private final Comparator score;
        private Comparator tie;
        private final Comparator extra;

        ReverseEdgeComparator(int[] sideFlags,
                              Comparator primary,
                              Comparator position,
                              Comparator rank,
                              Comparator score,
                              Comparator extra,
                              Comparator tie
        ) {
            this.sideFlags = sideFlags;
            this.primary = primary;
            this.position = position;
            this.rank = rank;
            this.score = score;
            this.tie = tie;
            this.extra = extra;
        }

        /**
         * Compares by rank and then score before the position rules of ForwardEdgeComparator, and
         * has no tie accessors.
         */
        public int compare(Object a, Object b) {
            Edge ea = (Edge) a;
            Edge eb = (Edge) b;
            Node va = ea.target();
            Node vb = eb.target();
            // Because rank and score run first on the edges themselves, two edges whose rank keys
            // differ are ordered by them whatever their sources' offsets.
            int cmprv = rank.compare(ea, eb);
            if (cmprv == 0) {
                cmprv = score.compare(ea, eb);
                if (cmprv == 0) {
                    Node ua = ea.source();
                    Node ub = eb.source();
                    if (sideFlags[ua.index()] < 0) {
                        Edge ea2 = ea.nextOutEdge() == null ? ea.prevOutEdge() : ea.nextOutEdge();
                        Node ua2 = ea2.target();
                        if (sideFlags[ub.index()] < 0) {
                            Edge eb2 = eb.nextOutEdge() == null ? eb.prevOutEdge() : eb.nextOutEdge();
                            Node ub2 = eb2.target();
                            // a_loc and b_loc place each edge's target against its sibling's
                            // target, as in ForwardEdgeComparator.
                            int a_loc = position.compare(va, ua2);
                            int b_loc = position.compare(vb, ub2);
                            if (a_loc < 0) {
                                if (b_loc > 0)return 1;
                            } else {
                                if (b_loc < 0)return -1;
                            }
                            int y = position.compare(ub2, ua2);
                            if (y == 0) y = rank.compare(eb2, ea2);
                            if (y == 0) {
                                y = score.compare(eb2, ea2);
                                if (y == 0) y = DoubleCompare.compare(ua.index(), ub.index()) * a_loc;
                            }
                            return y;
                        } else {
                            // Only ea's source marked: ea's sibling target against ea's target
                            // decides, as in ForwardEdgeComparator.
                            return position.compare(ua2, va);
                        }
                    } else {
                        if (sideFlags[ub.index()] < 0) {
                            Edge eb2 = eb.nextOutEdge() == null ? eb.prevOutEdge() : eb.nextOutEdge();
                            Node ub2 = eb2.target();
                            return position.compare(vb, ub2);
                        } else {
                            int rv = position.compare(ua, ub);
                            if (rv == 0) {
                                rv = extra.compare(ea, eb);
                                if (rv == 0) {
                                    rv = tie.compare(ea, eb);
                                    if (rv == 0)return DoubleCompare.compare(ea.index(), eb.index());
                                }
                            }
                            return rv;
                        }
                    }
                }
            }
            return cmprv;
        }
    }

    /**
     * Edges into the same target compare by rank and then tie. Edges into a marked target are
     * placed by the source of a sibling in-edge, which must exist.
     */
    static final class ForwardFaceComparator implements Comparator, DoubleCompare.MarkedComparator {

        /**
         * Marks are tested on targets here, siblings are in-edges, and the offsets compared are
         * those of source nodes.
         */
        final int[] sideFlags;
        final Comparator position;
        final Comparator rank;
        final Comparator tie;

        ForwardFaceComparator(int[] sideFlags, Comparator position, Comparator rank, Comparator tie) {
            this.sideFlags = sideFlags;
            this.position = position;
            this.rank = rank;
            this.tie = tie;
        }

        public int compare(Object a, Object b) {
            Edge ea = (Edge) a;
            Edge eb = (Edge) b;
            Node va = ea.target();
            Node vb = eb.target();
            // A shared target skips position entirely: rank, then tie, and edges equal on both
            // return 0.
            if (va == vb) {
                int rv = rank.compare(ea, eb);
                if (rv == 0) rv = tie.compare(ea, eb);
                return rv;
            } else if (sideFlags[va.index()] < 0) {
                // The sibling is the next in-edge, or the previous one when ea is last in its
                // target's in list.
                Edge ea2 = ea.nextInEdge() == null ? ea.prevInEdge() : ea.nextInEdge();
                Node ua2 = ea2.source();
                if (sideFlags[vb.index()] < 0) {
                    Edge eb2 = eb.nextInEdge() == null ? eb.prevInEdge() : eb.nextInEdge();
                    Node ub2 = eb2.source();
                    // a_loc is negative when ea's source has a smaller offset than its sibling's
                    // source.
                    int a_loc = position.compare(ea.source(), ua2);
                    int b_loc = position.compare(eb.source(), ub2);
                    if (a_loc < 0) {
                        if (b_loc > 0)return 1;
                    } else {
                        if (b_loc < 0)return -1;
                    }
                    int y = position.compare(ub2, ua2);
                    if (y == 0) {
                        y = rank.compare(eb2, ea2);
                        if (y == 0) {
                            y = tie.compare(eb2, ea2);
                            // The final fallback compares target indices, flipped by a_loc.
                            if (y == 0) y = DoubleCompare.compare(va.index(), vb.index()) * a_loc;
                        }
                    }
                    return y;
                } else {
                    // Only ea's target is marked: the sibling's source against ea's source
                    // decides, without looking at eb.
                    return position.compare(ua2, ea.source());
                }
            } else {
                if (sideFlags[vb.index()] < 0) {
                    Edge eb2 = eb.nextInEdge() == null ? eb.prevInEdge() : eb.nextInEdge();
                    Node ub2 = eb2.source();
                    return position.compare(eb.source(), ub2);
                } else {
                    // Neither target marked: only target offsets decide, so edges into different
                    // targets at equal offsets tie.
                    return position.compare(va, vb);
                }
            }
        }
    }

    /**
     * The target-side mirror of ForwardEdgeComparator: marked target nodes, sibling in-edges, and
     * the same a_loc tie break by target index.
     */
    static final class BackwardEdgeComparator implements Comparator, DoubleCompare.MarkedComparator {

        /**
         * The node layer array, tested here at the target end.
         */
        private final int[] sideFlags;
        private final Comparator primary;
        private final Comparator position;
        private final Comparator rank;
        private final Comparator score;
        private Comparator tie;
        private final Comparator extra;

        BackwardEdgeComparator(int[] sideFlags,
                               Comparator primary,
                               Comparator position,
                               Comparator rank,
                               Comparator score,
                               Comparator extra,
                               Comparator tie
        ) {
            this.sideFlags = sideFlags;
            this.primary = primary;
            this.position = position;
            this.rank = rank;
            this.score = score;
            this.tie = tie;
            this.extra = extra;
        }

        Comparator tie() {
            return tie;
        }

        /**
         * Replaces only the last edge comparator of this instance; the other slots stay as passed
         * in.
         */
        void tie(Comparator comparator) {
            tie = comparator;
        }

        public int compare(Object a, Object b) {
            Edge ea = (Edge) a;
            Edge eb = (Edge) b;
            Node ua = ea.source();
            Node ub = eb.source();
            Node va = ea.target();
            Node vb = eb.target();
            // Marks are tested on targets; each marked target's edge is placed through a sibling
            // in-edge and the offsets of their sources.
            if (sideFlags[va.index()] < 0) {
                Edge ea2 = ea.nextInEdge() == null ? ea.prevInEdge() : ea.nextInEdge();
                Node ua2 = ea2.source();
                if (sideFlags[vb.index()] < 0) {
                    Edge eb2 = eb.nextInEdge() == null ? eb.prevInEdge() : eb.nextInEdge();
                    Node ub2 = eb2.source();
                    // a_loc is negative when ea's source has a smaller offset than its sibling's
                    // source; b_loc tests eb the same way.
                    int a_loc = position.compare(ua, ua2);
                    int b_loc = position.compare(ub, ub2);
                    if (a_loc < 0) {
                        if (b_loc > 0)return 1;
                    } else {
                        if (b_loc < 0)return -1;
                    }
                    int y = position.compare(ub2, ua2);
                    if (y == 0) {
                        y = rank.compare(eb2, ea2);
                        if (y == 0) {
                            y = score.compare(eb2, ea2);
                            if (y == 0) y = DoubleCompare.compare(va.index(), vb.index()) * a_loc;
                        }
                    }
                    return y;
                } else {
                    // Only ea's target marked: the sibling's source against ea's source decides,
                    // and eb is not looked at.
                    return position.compare(ua2, ua);
                }
            } else {
                if (sideFlags[vb.index()] < 0) {
                    Edge eb2 = eb.nextInEdge() == null ? eb.prevInEdge() : eb.nextInEdge();
                    Node ub2 = eb2.source();
                    // Only eb's target marked: eb's source against its sibling's source decides,
                    // and ea is not looked at.
                    return position.compare(ub, ub2);
                } else {
                    // Neither target marked: target offsets first, then the extra and tie
                    // comparators, and finally the edge index for a total order.
                    int rv = position.compare(va, vb);
                    if (rv == 0) {
                        rv = extra.compare(ea, eb);
                        if (rv == 0) {
                            rv = tie.compare(ea, eb);
                            if (rv == 0)return DoubleCompare.compare(ea.index(), eb.index());
                        }
                    }
                    return rv;
                }
            }
        }
    }

    /**
     * Rank and then score come first; if both are equal the rules of BackwardEdgeComparator
     * follow.
     */
    static final class BackwardFaceComparator implements Comparator, DoubleCompare.MarkedComparator {

        private final int[] sideFlags;
        private final Comparator primary;
        private final Comparator position;
        private final Comparator rank;
        private final Comparator score;
        private Comparator tie;
        private final Comparator extra;

        BackwardFaceComparator(int[] sideFlags,
                               Comparator primary,
                               Comparator position,
                               Comparator rank,
                               Comparator score,
                               Comparator extra,
                               Comparator tie
        ) {
            this.sideFlags = sideFlags;
            this.primary = primary;
            this.position = position;
            this.rank = rank;
            this.score = score;
            this.tie = tie;
            this.extra = extra;
        }

        public int compare(Object a, Object b) {
            Edge ea = (Edge) a;
            Edge eb = (Edge) b;
            Node ua = ea.source();
            Node ub = eb.source();
            // Rank and score on the edges themselves decide first, so the marked-target rules
            // below run only for edges that tie on both.
            int cmprv = rank.compare(ea, eb);
            if (cmprv == 0) {
                cmprv = score.compare(ea, eb);
                if (cmprv == 0) {
                    Node va = ea.target();
                    Node vb = eb.target();
                    if (sideFlags[va.index()] < 0) {
                        Edge ea2 = ea.nextInEdge() == null ? ea.prevInEdge() : ea.nextInEdge();
                        Node ua2 = ea2.source();
                        if (sideFlags[vb.index()] < 0) {
                            Edge eb2 = eb.nextInEdge() == null ? eb.prevInEdge() : eb.nextInEdge();
                            Node ub2 = eb2.source();
                            int a_loc = position.compare(ua, ua2);
                            int b_loc = position.compare(ub, ub2);
                            if (a_loc < 0) {
                                if (b_loc > 0)return 1;
                            } else {
                                if (b_loc < 0)return -1;
                            }
                            // Siblings' source offsets with swapped arguments: a larger offset for
                            // ea's sibling puts ea first.
                            int y = position.compare(ub2, ua2);
                            if (y == 0) {
                                y = rank.compare(eb2, ea2);
                                if (y == 0) {
                                    y = score.compare(eb2, ea2);
                                    if (y == 0) y = DoubleCompare.compare(va.index(), vb.index()) * a_loc;
                                }
                            }
                            return y;
                        } else {
                            return position.compare(ua2, ua);
                        }
                    } else {
                        if (sideFlags[vb.index()] < 0) {
                            Edge eb2 = eb.nextInEdge() == null ? eb.prevInEdge() : eb.nextInEdge();
                            Node ub2 = eb2.source();
                            return position.compare(ub, ub2);
                        } else {
                            int rv = position.compare(va, vb);
                            if (rv == 0) {
                                rv = extra.compare(ea, eb);
                                if (rv == 0) {
                                    rv = tie.compare(ea, eb);
                                    if (rv == 0)return DoubleCompare.compare(ea.index(), eb.index());
                                }
                            }
                            return rv;
                        }
                    }
                }
            }
            return cmprv;
        }
    }

    /**
     * Edges from the same source compare by flag and then score. Otherwise the rules mirror
     * ForwardFaceComparator on the source side, and unmarked sources compare only by position.
     */
    static final class BackwardFaceComparator2 implements Comparator, DoubleCompare.MarkedComparator {

        /**
         * The node layer array, tested here at the source end.
         */
        final int[] sideFlags;
        final Comparator position;
        final Comparator flag;
        final Comparator score;

        BackwardFaceComparator2(int[] sideFlags,
                                Comparator position,
                                Comparator flag,
                                Comparator score) {
            this.sideFlags = sideFlags;
            this.position = position;
            this.flag = flag;
            this.score = score;
        }

        public int compare(Object a, Object b) {
            Edge ea = (Edge) a;
            Edge eb = (Edge) b;
            Node ua = ea.source();
            Node ub = eb.source();
            // A shared source compares by flag then score only; offsets and marks are not
            // consulted, and equal edges return 0.
            if (ua == ub) {
                int v = flag.compare(ea, eb);
                if (v == 0) v = score.compare(ea, eb);
                return v;
            } else if (sideFlags[ua.index()] < 0) {
                // Marked source: the sibling is the next out-edge, or the previous one when ea is
                // last, and target offsets are compared.
                Edge ea2 = ea.nextOutEdge() == null ? ea.prevOutEdge() : ea.nextOutEdge();
                Node va2 = ea2.target();
                if (sideFlags[ub.index()] < 0) {
                    Edge eb2 = eb.nextOutEdge() == null ? eb.prevOutEdge() : eb.nextOutEdge();
                    Node vb2 = eb2.target();
                    // a_loc is negative when ea's target has a smaller offset than its sibling's
                    // target.
                    int a_loc = position.compare(ea.target(), va2);
                    int b_loc = position.compare(eb.target(), vb2);
                    if (a_loc < 0) {
                        if (b_loc > 0)return 1;
                    } else {
                        if (b_loc < 0)return -1;
                    }
                    int y = position.compare(vb2, va2);
                    if (y == 0) {
                        y = flag.compare(eb2, ea2);
                        if (y == 0) {
                            y = score.compare(eb2, ea2);
                            if (y == 0) y = DoubleCompare.compare(ua.index(), ub.index()) * a_loc;
                        }
                    }
                    return y;
                } else {
                    // Only ea's source marked: the sibling's target against ea's target decides,
                    // without eb.
                    return position.compare(va2, ea.target());
                }
            } else {
                if (sideFlags[ub.index()] < 0) {
                    Edge eb2 = eb.nextOutEdge() == null ? eb.prevOutEdge() : eb.nextOutEdge();
                    Node vb2 = eb2.target();
                    return position.compare(eb.target(), vb2);
                } else {
                    // Neither source marked: only source offsets decide, so edges from different
                    // sources at equal offsets tie.
                    return position.compare(ua, ub);
                }
            }
        }
    }
}
