/*
 * Computes rectangles of free space, called sight patches, around a layout's node label boxes and
 * its vertical edge path segments by sweeping a line along the x axis, and can run a second sweep
 * over the transposed layout for the other axis. run() widens a bounding box, then each sweep
 * turns obstacles into open and close events sorted by position. It keeps the still-open free
 * boxes in one search tree and the active obstacles in another, and cuts a free box into a Segment
 * patch whenever an obstacle opens or closes across it. After each batch of events,
 * linkSightPatches records in NodeSights which node faces which free box, and at the end the boxes
 * still open are closed at the bounding box edge. Patch lists and maps outlive the sweep, whose
 * trees and event lists are dropped.
 */
package app.routing.channel;

import app.geom.MutableRect;
import collect.linked.CapacityMap;
import collect.linked.Cursor2;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.ListNode;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import app.geom.Point2;
import app.geom.Rect2;
import app.geom.RectangleIntersector;
import app.labeling.EdgeLayout;
import app.labeling.LabelKeys;
import app.labeling.LabelShape2;
import app.labeling.EdgePort;
import app.labeling.LayouterBase;
import app.labeling.PositionedLabel;
import graph.util.DoubleCompare;
import graph.util.Maps;
import graph.util.NodeStack;

import java.util.Collection;
import java.util.Comparator;

/**
 * Setters configure an instance, run() computes, and the getters read the results; the trees and
 * event lists exist only while runSweep is in progress.
 */
class SweeplineVisibility {
    /**
     * Maps each patch of both orientations to an empty list; buildSightMaps fills it only when
     * both sweeps run.
     */
    NodeValueMap edgeSightMap;
    /**
     * Reported by getSummary.
     */
    int sightIntersections = 0;

    /**
     * Layout bounds widened by a margin; swapped in place around the horizontal sweep so that it
     * matches the transposed frame.
     */
    private MutableRect boundingBox;
    /**
     * When set, expandBoundingBox keeps the current box instead of recomputing it.
     */
    private boolean boxComputed;
    private double fixedHalo;
    /**
     * Patches created by the horizontal sweep; null until that sweep starts.
     */
    private DoubleLinkedList horizontalSightPatches;
    /**
     * Margin around each vertical edge segment obstacle, applied in x on both sides and in y past
     * both ends; setHalo keeps it above zero.
     */
    private double halo;
    private boolean lineMode;
    /**
     * Id source: the open and close event of one obstacle share one value so NodeEqualityTester
     * can match them, and each new sweep box takes a fresh one.
     */
    private long counter;
    /**
     * Close and open events gathered at the current scan position; runSweep processes and clears
     * them whenever the position advances.
     */
    private DoubleLinkedList closeEvents;
    private DoubleLinkedList openEvents;
    private NodeList nodeList;
    /**
     * Obstacles the sweep line currently crosses, stored as their open events and keyed by low
     * coordinate.
     */
    private SearchTree finishedTree;
    /**
     * Edges whose vertical path segments become obstacles; isBlocked ignores these same edges when
     * it looks for blocking ports.
     */
    private EdgeList edgeList;
    /**
     * Every event of one sweep, sorted by EventComparator before the scan.
     */
    private DoubleLinkedList events;
    /**
     * 8 runs both sweeps, 4 only the horizontal one, and any other value only the vertical one.
     */
    private byte direction;
    /**
     * Node to its NodeSights; initMaps creates one entry per node before any sweep.
     */
    private NodeValueMap vertexNodeMap;
    /**
     * Box to NodeSights: holds the open events of nodes and each sweep box that linkSightPatches
     * has visited.
     */
    private NodeValueMap boxSights;
    /**
     * True during the vertical sweep; picks the patch list, the segment orientation and which
     * NodeSights lists are filled.
     */
    private boolean vertical;
    private boolean hasFixedHalo;
    private NodeEqualityTester nodeEquality;
    private DoubleLinkedList verticalSightPatches;
    /**
     * Free boxes still open, keyed by low coordinate; each box's position is the scan position
     * where it started.
     */
    private SearchTree sweepTree;
    /**
     * When set, patches are ChannelSegments and boxes carry side lists that link neighbouring
     * patches; run() forces it on in line mode.
     */
    private boolean segmented;
    /**
     * Patch to the NodeSights of its first neighbour box, filled by updateNodeSights.
     */
    private NodeValueMap edgeNodeMap;
    private LayouterBase graph;
    private int edgeObstacleCount = 0;

    /**
     * Copies the layouter's nodes into a NodeList; the given edges supply the edge segment
     * obstacles.
     */
    public SweeplineVisibility(LayouterBase layouter, EdgeList edges) {
        this.graph = layouter;
        this.nodeList = new NodeList(layouter.nodes());
        this.edgeList = edges;
        initDefaults();
    }

    /**
     * Handles the batch of obstacles opening at one scan position: each free box the obstacle
     * overlaps in y is removed and closed into a patch from the box's start to this position, and
     * the parts of the box above and below the obstacle go back into the tree as new boxes
     * starting here. The obstacle then joins the finished tree.
     */
    private void sweepOpen() {
        boolean pastZone;
        NodeBox openNode;
        NodeBox deletedNode;
        NodeBox sweepNode;

        double oposLimit;
        double oposHalo;
        double sweepMin;
        double sweepMax;

        NodeBox newSweepNode1 = null;
        NodeBox newSweepNode2;


        // Nothing to cut when no obstacle opens at this position.
        if (openEvents.isEmpty()) {
            return;
        }
        Segment edge;
        Cursor2 openIter;
        Cursor2 sweepIter;
        // Events of one batch are handled one after another, so a later event sees the pieces an
        // earlier one inserted; those pieces start at this position and so give no patch.
        for (openIter = openEvents.cursor(); openIter.ok(); openIter.next()) {
            openNode = (NodeBox) openIter.current();

            oposHalo = openNode.getLow();
            oposLimit = openNode.getHigh();

            // values() returns a fresh list in ascending low order, so removing and inserting
            // entries below does not disturb this cursor.
            sweepIter = sweepTree.values().cursor();
            for (pastZone = false; sweepIter.ok() && !pastZone; sweepIter.next()) {
                sweepNode = (NodeBox) sweepIter.current();
                sweepMin = sweepNode.getLow();
                sweepMax = sweepNode.getHigh();

                // The box ends below the obstacle and stays open unchanged.
                if (sweepMax < oposHalo) {
                    continue;
                }

                // Boxes come in ascending low order, so once one starts above the obstacle no
                // later box can overlap it.
                if (sweepMin > oposLimit) {
                    pastZone = true;
                    continue;
                }

                // the opening obstacle cuts this sweep box; the parts outside the obstacle stay open
                deletedNode = (NodeBox) sweepTree.remove(sweepMin, sweepNode);

                // Example: box 0..100 cut by an obstacle spanning 30..50 leaves new boxes 0..30
                // and 50..100, both starting at the obstacle's position.
                if (sweepMin < oposHalo) {
                    counter++;
                    newSweepNode1 = new NodeBox(openNode.getPosition(), sweepMin, oposHalo, (byte) 8, counter);
                    sweepTree.insert(sweepMin, newSweepNode1);
                } else {
                    newSweepNode1 = null;
                }

                if (sweepMax > oposLimit) {
                    counter++;
                    newSweepNode2 = new NodeBox(openNode.getPosition(), oposLimit, sweepMax, (byte) 8, counter);
                    sweepTree.insert(oposLimit, newSweepNode2);
                } else {
                    newSweepNode2 = null;
                }

                // A box that started at this very position has zero width and yields no patch.
                // Example: box started at x 0, obstacle opens at x 40, so the patch runs from x 0
                // to 40 over the box's full range 0..100.
                if (openNode.getPosition() > sweepNode.getPosition()) {
                    edge = createEdge(sweepNode.getPosition(), sweepMin, openNode.getPosition() - sweepNode.getPosition(), sweepMax - sweepMin);
                    // The patch is marked finished when the removed box carries an Edge as data.
                    if (deletedNode.getData() instanceof Edge) {
                        edge.setFinished();
                    }
                    // The removed box and the sweep box both end up pointing at the patch, which
                    // keeps them as its two neighbours; updateNodeSights later reads the first
                    // one.
                    deletedNode.setData(edge);

                    sweepNode.setData(edge);
                    edge.setNeighbors(deletedNode, sweepNode);
                    // The remaining pieces list the new patch as a side, and the patch takes over
                    // the removed box's side list.
                    if (segmented) {
                        if (newSweepNode1 != null) {
                            newSweepNode1.addSide(true, edge);
                        }
                        if (newSweepNode2 != null) {
                            newSweepNode2.addSide(true, edge);
                        }
                        ((ChannelSegment) edge).setSideList(true, deletedNode.sideList);
                    }
                } else {
                    // With no patch made, the pieces inherit the old box's sides, so side links
                    // pass over the empty interval.
                    if (segmented) {
                        if (newSweepNode1 != null) {
                            for (Cursor2 adjEdges = sweepNode.sideList.cursor(); adjEdges.ok(); adjEdges.next()) {
                                newSweepNode1.addSide(true, (Segment) adjEdges.current());
                            }
                        }

                        if (newSweepNode2 != null) {
                            for (Cursor2 adjEdges = sweepNode.sideList.cursor(); adjEdges.ok(); adjEdges.next()) {
                                newSweepNode2.addSide(true, (Segment) adjEdges.current());
                            }
                        }
                    }
                }
            }

            // The obstacle becomes active, keyed by low so that linkSightPatches and
            // sweepCloseEvents walk obstacles in y order.
            finishedTree.insert(openNode.getLow(), openNode);
        }

        linkSightPatches();
    }

    /**
     * Runs one sweep in the current orientation. The event list must exist before nodes and edge
     * segments add their events, and the starting free box is seeded only after sorting because it
     * goes straight into the sweep tree. At each position close events are handled before open
     * events.
     */
    private void runSweep() {
        initStructures();
        addNodeEvents();
        addEdgeSegments();
        // Sorting by position, then low, then high puts events at equal positions next to each
        // other, which the batching below needs.
        events.sort(new EventComparator());

        DoubleLinkedList eventQueue = events;
        // Seeds one free box spanning the full bounding box height from its left edge; it is not
        // an event, so the sort does not see it.
        addBoundaryEvent();
        Cursor2 eventIter = eventQueue.cursor();
        NodeBox currentEvent;
        // The first event, if any, fixes the starting scan position; with no events the loop does
        // not run.
        for (double currentScanline = eventIter.ok() ? ((NodeBox) eventIter.current()).getPosition() : 0; eventIter.ok(); eventIter.next()) {
            currentEvent = (NodeBox) eventIter.current();
            // A batch is processed only when a later position appears. Example: events at x 10, 10
            // and 20 collect the two at 10, and reaching 20 processes them, closes before opens.
            if (currentEvent.getPosition() > currentScanline) {
                currentScanline = currentEvent.getPosition();
                sweepCloseEvents();
                sweepOpen();
                openEvents.clear();
                closeEvents.clear();
            }

            // Type 8 marks an open event and type -8 a close event.
            if (currentEvent.getType() == 8) {
                openEvents.add(currentEvent);
            }

            if (currentEvent.getType() == -8) {
                closeEvents.add(currentEvent);
            }
        }

        // The last batch has no later event to trigger it.
        sweepCloseEvents();
        sweepOpen();
        openEvents.clear();
        closeEvents.clear();
        // Boxes still open are closed at the far edge of the bounding box.
        addBoundaryEdges();
        updateNodeSights();
        if (segmented) {
            // Side links get their back-links only after every patch exists.
            unlinkPatches();
        }

        // Trees and event lists are dropped; patches and maps stay.
        releaseWorkspace();
    }

    /**
     * Records which node obstacles face which free boxes across the y axis. Both trees are walked
     * in ascending low order, taking free boxes in consecutive pairs, the old one below and the
     * current one above. A node obstacle below the old box or between the two boxes gets a sight.
     * It is a contact through assignSight when the coordinates are equal, and otherwise
     * addSightIfFree checks the gap. Edge segment obstacles get no sights but are collected to
     * test those gaps.
     */
    private void linkSightPatches() {
        Cursor2 finishedIter = finishedTree.values().cursor();
        Cursor2 sweepIter = sweepTree.values().cursor();
        // Nothing to relate without active obstacles or without free boxes.
        if (finishedIter.size() == 0) {
            return;
        }

        if (sweepIter.size() == 0) {
            return;
        }

        // Edge segment obstacles, the only boxes that can fill a gap between a node and a free
        // box.
        DoubleLinkedList edgesList = new DoubleLinkedList();
        NodeBox sweepNode;
        for (finishedIter.toFirst(); finishedIter.ok(); finishedIter.next()) {
            sweepNode = (NodeBox) finishedIter.current();
            if (sweepNode.getData() instanceof Edge) {
                edgesList.add(sweepNode);
            }
        }
        NodeBox finishedNode;

        double sweepMin;
        double oldHalo;
        double sweepMax;
        double oldLimit;
        double oposHalo;
        double oposLimit;

        finishedIter.toFirst();
        NodeBox oldSweep = (NodeBox) sweepIter.current();
        oldHalo = oldSweep.getLow();
        oldLimit = oldSweep.getHigh();
        // NodeSights for a free box is created on first visit; assignSight and removeSight need it
        // present.
        if (boxSights.get(oldSweep) == null) {
            boxSights.put(oldSweep, new NodeSights());
        }
        sweepIter.next();

        NodeBox currentSweep;
        while (sweepIter.ok()) {
            boolean pastZone;
            currentSweep = (NodeBox) sweepIter.current();
            sweepMin = currentSweep.getLow();
            sweepMax = currentSweep.getHigh();

            if (boxSights.get(currentSweep) == null) {
                boxSights.put(currentSweep, new NodeSights());
            }
            pastZone = false;
            while (finishedIter.ok() && !pastZone) {
                finishedNode = (NodeBox) finishedIter.current();
                oposHalo = finishedNode.getLow();
                oposLimit = finishedNode.getHigh();
                // Only node obstacles get sights; edge obstacles are passed over but still advance
                // the cursor.
                if (!(finishedNode.getData() instanceof Edge)) {
                    // The obstacle ends at or below the old box's low and faces it from below,
                    // side 2. Example: obstacle 10..20 against old box 20..40 is a contact;
                    // obstacle 10..15 leaves a gap of 5 to check.
                    if (oposLimit <= oldHalo) {
                        if (oposLimit == oldHalo)
                            assignSight(finishedNode, oldSweep, (byte) 2);
                        else {
                            addSightIfFree(edgesList, finishedNode, oldSweep, (byte) 2);
                        }
                    } else if ((oposHalo >= oldLimit) && (oposLimit <= sweepMin)) {
                        if (oposHalo == oldLimit) {
                            assignSight(finishedNode, oldSweep, (byte) 1);
                        }

                        if (oposHalo > oldLimit) {
                            addSightIfFree(edgesList, finishedNode, oldSweep, (byte) 1);
                        }

                        if (oposLimit == sweepMin) {
                            assignSight(finishedNode, currentSweep, (byte) 2);
                        }

                        if (oposLimit < sweepMin) {
                            addSightIfFree(edgesList, finishedNode, currentSweep, (byte) 2);
                        }
                    } else {
                        // this finished box belongs to a later pair of sweep boxes
                        pastZone = true;
                        continue;
                    }
                }

                // The pastZone case skips this step, so the same obstacle is tried again against
                // the next pair.
                finishedIter.next();
            }

            // The pair moves up by one box.
            sweepIter.next();
            oldHalo = sweepMin;
            oldLimit = sweepMax;
            oldSweep = currentSweep;
        }

        // Obstacles left after the last pair can only relate to the topmost box, either above it
        // or below it.
        while (finishedIter.ok()) {
            finishedNode = (NodeBox) finishedIter.current();
            oposHalo = finishedNode.getLow();
            oposLimit = finishedNode.getHigh();

            if (!(finishedNode.getData() instanceof Edge)) {
                if (oposHalo >= oldLimit) {
                    if (oposHalo == oldLimit) {
                        assignSight(finishedNode, oldSweep, (byte) 1);
                    } else {
                        addSightIfFree(edgesList, finishedNode, oldSweep, (byte) 1);
                    }
                }

                if (oposLimit <= oldHalo) {
                    if (oposLimit == oldHalo) {
                        assignSight(finishedNode, oldSweep, (byte) 2);
                    } else {
                        addSightIfFree(edgesList, finishedNode, oldSweep, (byte) 2);
                    }
                }
            }

            finishedIter.next();
        }
    }

    /**
     * Maps boxes to their Segment data, dropping null data and repeats of the immediately
     * preceding segment only. Example: data A, A, null, B, A gives A, B, A.
     */
    private DoubleLinkedList distinctEdges(DoubleLinkedList list) {
        DoubleLinkedList distinct = new DoubleLinkedList();
        Segment lastEdge = null;
        Cursor2 iter = list.cursor();
        while (iter.ok()) {
            NodeBox box = (NodeBox) iter.current();
            Segment edge = (Segment) box.getData();
            if ((edge != lastEdge) && (edge != null)) {
                distinct.add(edge);
            }
            lastEdge = edge;
            iter.next();
        }
        return distinct;
    }

    /**
     * Builds a patch rectangle from its corner, its extent along the sweep (length) and across it
     * (width). Line mode takes precedence over segmented mode for the subclass. In the horizontal
     * sweep x and y are exchanged, which maps the transposed frame back to layout coordinates. The
     * patch is appended to the list of the current orientation.
     */
    private Segment createEdge(double x, double y, double length, double width) {
        Segment edge;
        DoubleLinkedList sightList;

        if (vertical) {
            if (lineMode) {
                edge = new LineSegment(x, y, x + length, y + width, true);
            } else if (segmented) {
                edge = new ChannelSegment(x, y, x + length, y + width, true);
            } else {
                edge = new Segment(x, y, x + length, y + width, true);
            }
            sightList = verticalSightPatches;
        } else {
            if (lineMode) {
                edge = new LineSegment(y, x, y + width, x + length, false);
            } else if (segmented) {
                edge = new ChannelSegment(y, x, y + width, x + length, false);
            } else {
                edge = new Segment(y, x, y + width, x + length, false);
            }
            sightList = horizontalSightPatches;
        }

        sightList.add(edge);
        return edge;
    }

    /**
     * Close event of type -8; callers pass the counter of the matching open event so both share an
     * id.
     */
    private NodeBox addEvent(DoubleLinkedList events, double position, double low,
                             double high, long counter, Object base) {
        NodeBox event = new NodeBox(position, low, high, (byte) -8, counter);
        event.setData(base);
        events.add(event);
        return event;
    }

    /**
     * Decides whether to record a sight across a gap between a node obstacle and a free box. For
     * side 2 the loop stops at the first edge box whose high lies between the obstacle's high and
     * the box's low; for side 1 it stops at one whose low lies between the box's high and the
     * obstacle's low. The sight is recorded only when no edge box matches. Example: obstacle high
     * 10, box low 30: an edge box with high 20 sets the flag and nothing is recorded, one with
     * high 35 leaves the sight recorded.
     */
    private void addSightIfFree(DoubleLinkedList list, NodeBox fourthBox, NodeBox three,
                                byte direction) {
        double sightClipHigh;
        double sightClipLow;
        double sightMax;
        double sightMin;


        sightMin = fourthBox.getLow();
        sightMax = fourthBox.getHigh();
        sightClipLow = three.getLow();
        sightClipHigh = three.getHigh();

        // an edge segment box lying between the two boxes blocks the sight
        boolean free = false;

        Cursor2 iter;
        if (direction == 2) {
            for (iter = list.cursor(); iter.ok() && !free; iter.next()) {
                NodeBox box = (NodeBox) iter.current();
                double boxMin = box.getLow();
                double boxMax = box.getHigh();
                if ((boxMax >= sightMax) && (boxMax <= sightClipLow)) {
                    free = true;
                }
            }
        } else {
            for (iter = list.cursor(); iter.ok() && !free; iter.next()) {
                NodeBox box = (NodeBox) iter.current();
                double boxMin = box.getLow();
                double boxMax = box.getHigh();
                if ((boxMin <= sightMin) && (boxMin >= sightClipHigh)) {
                    free = true;
                }
            }
        }

        if (!free) {
            removeSight(fourthBox, three, direction);
        }
    }

    /**
     * Records a touching sight between a node obstacle, whose data is the Node, and a free box.
     * Side 1 means the node lies above the box, side 2 below it; the box's NodeSights gets the
     * node on the matching side and the node's NodeSights gets the box on the opposite one.
     * Registration is skipped when the box already reports this node on that side.
     */
    private void assignSight(NodeBox vertexBox, NodeBox edgeBox, byte side) {
        Node node = (Node) vertexBox.getData();
        NodeSights edgeSight = (NodeSights) boxSights.get(edgeBox);
        NodeSights vertexSight = (NodeSights) vertexNodeMap.get(node);
        if (vertical) {
            switch (side) {
                case 1:
                    Node assignedNode = (Node) edgeSight.getHighVerticalNode();
                    if (assignedNode != node) {
                        vertexSight.addLowVerticalContactBox(edgeBox);
                        edgeSight.addHighVerticalContactNode(node);
                    }
                    break;
                case 2:
                    assignedNode = (Node) edgeSight.getLowVerticalNode();
                    if (assignedNode != node) {
                        vertexSight.addHighVerticalContactBox(edgeBox);
                        edgeSight.addLowVerticalContactNode(node);
                    }
                    break;
            }
        } else switch (side) {
            case 1:
                Node assignedNode = (Node) edgeSight.getHighHorizontalNode();
                if (assignedNode != node) {
                    vertexSight.addLowHorizontalContactBox(edgeBox);
                    edgeSight.addHighHorizontalContactNode(node);
                }
                break;
            case 2:
                assignedNode = (Node) edgeSight.getLowHorizontalNode();
                if (assignedNode != node) {
                    vertexSight.addHighHorizontalContactBox(edgeBox);
                    edgeSight.addLowHorizontalContactNode(node);
                }
                break;

        }
    }

    /**
     * Tells whether a fixed port of one edge end, with a direction in the given side mask, lies on
     * the line of the path segment from nodePoint to edgePoint. The port's absolute point is the
     * node's label center plus the port offset. Null or empty entries mean not blocked.
     */
    private boolean isBlockedByEdges(Edge edge, boolean source, int side, Node node, Point2 nodePoint, Point2 edgePoint) {
        Collection entries = SegmentUtils.getEntries(graph, edge, source);
        if (entries == null) {
            return false;
        }

        if (!entries.isEmpty()) {
            for (Object o : entries) {
                EdgePort labelSide = (EdgePort) o;
                if (!labelSide.isFixed() || !labelSide.hasDirection(side)) {
                    continue;
                }
                Point2 labelPoint = new Point2(labelSide.getX(), labelSide.getY());
                Point2 absoluteLabelPoint = Point2.add(graph.getLabelCenter(node), labelPoint);
                // Vertical segment: blocked when the port's x is within 1 unit, e.g. segment at x
                // 50 and port at 50.4.
                if (nodePoint.x == edgePoint.x &&
                        Math.abs(nodePoint.x - absoluteLabelPoint.x) < 1) {
                    return true;
                }

                // Horizontal segment: the same test on y.
                if (nodePoint.y == edgePoint.y &&
                        Math.abs(nodePoint.y - absoluteLabelPoint.y) < 1) {
                    return true;
                }

            }

        }
        return false;
    }

    /**
     * Open event of type 8; the NodeBox receives the second, third and fourth arguments as
     * position, low and high.
     */
    private NodeBox addOpenEvent(DoubleLinkedList events, double halo, double position, double limit,
                                 long counter, Object base) {
        NodeBox event = new NodeBox(halo, position, limit, (byte) 8, counter);
        event.setData(base);
        events.add(event);
        return event;
    }

    /**
     * Records a sight across a gap, using the non-contact lists and the same side codes as
     * assignSight but without its repeat check.
     */
    private void removeSight(NodeBox vertexNode, NodeBox sightNode, byte side) {
        Node node = (Node) vertexNode.getData();
        NodeSights edgeSight = (NodeSights) boxSights.get(sightNode);
        NodeSights vertexSight = (NodeSights) vertexNodeMap.get(node);
        if (vertical) {
            switch (side) {
                case 1:
                    vertexSight.addLowVerticalBox(sightNode);
                    edgeSight.addHighVerticalNode(node);
                    break;
                case 2:
                    vertexSight.addHighVerticalBox(sightNode);
                    edgeSight.addLowVerticalNode(node);
                    break;
            }
        } else switch (side) {
            case 1:
                vertexSight.addLowHorizontalBox(sightNode);
                edgeSight.addHighHorizontalNode(node);
                break;
            case 2:
                vertexSight.addHighHorizontalBox(sightNode);
                edgeSight.addLowHorizontalNode(node);
                break;
        }
    }

    /**
     * Turns each vertical segment of each edge path into an obstacle whose x extent is the margin
     * on both sides of the segment and whose y extent is the segment lengthened by the margin at
     * both ends. A first or last segment that isBlocked reports as blocked at its node becomes no
     * obstacle.
     */
    private void addEdgeSegments() {
        EdgeCursor iter;
        Edge edge;
        boolean[] periOp;
        // One flag per edge index; each edge of edgeList is marked, and isBlocked skips marked
        // edges.
        periOp = new boolean[graph.edgeCount()];
        EdgeMap recentlyPeri = Maps.wrapBooleans(periOp);
        EdgeList perimeterList = edgeList;
        for (iter = perimeterList.edges(); iter.ok(); iter.next()) {
            edge = iter.edge();
            recentlyPeri.setBool(edge, true);
        }

        CapacityMap capMap = graph.getDataProvider(SweepKeys.POINT_NODES);
        iter = edgeList.edges();
        while (iter.ok()) {
            edge = iter.edge();
            double coord1 = halo;
            // An edge leaving a point node uses a margin of 1 instead of the halo.
            if (capMap != null && capMap.getBool(edge.source())) {
                coord1 = 1.000000;
            }
            double boxSep = coord1;

            DoubleLinkedList pointList = graph.getEdgePathPoints(edge);
            // A path without points adds no obstacle.
            if (!pointList.isEmpty()) {
                ListNode listNode = pointList.headNode();
                Point2 ip1 = (Point2) listNode.value();
                int segmentIndex = 0;
                for (listNode = listNode.next(); listNode != null; listNode = listNode.next()) {
                    Point2 ip2 = (Point2) listNode.value();
                    // only vertical path segments become obstacles; end segments blocked at their node are skipped
                    if (Math.abs(ip1.x - ip2.x) < 0.010000
                            && (segmentIndex != 0 || !isBlocked(edge.source(), ip1, ip2, recentlyPeri))
                            && (segmentIndex != pointList.size() - 2 || !isBlocked(edge.target(), ip2, ip1, recentlyPeri))) {
                        // The y range is normalised so that the path direction does not matter.
                        double v = Math.min(ip1.y, ip2.y);
                        double w = Math.max(ip1.y, ip2.y);
                        // For the segment just before the last one, when the last segment is
                        // blocked at the target, the y margin turns negative and shrinks the box,
                        // by at most half its length. Example: margin 3, v 0, w 10 gives max(-3,
                        // -5) = -3, so y runs 3..7; with w 4 it is max(-3, -2) = -2, a zero-height
                        // box at y 2. The x margin keeps its original value in boxSep.
                        if (segmentIndex == pointList.size() - 3) {
                            Point2 ip3 = (Point2) listNode.next().value();
                            if (isBlocked(edge.target(), ip3, ip2, recentlyPeri)) {
                                coord1 = Math.max(-coord1,
                                        0.5 * (v - w));
                            }
                        }

                        // Open and close events share one id so the close can find the open event
                        // in the finished tree. Example: x 100 with margin 3 opens at 97 and
                        // closes at 103.
                        ++counter;
                        addOpenEvent(events,
                                ip1.x - boxSep, v - coord1,
                                w + coord1, counter, edge);
                        addEvent(events, ip1.x + boxSep,
                                v - coord1, w + coord1, counter,
                                edge);
                        ++edgeObstacleCount;
                    }

                    ip1 = ip2;
                    segmentIndex++;
                }

            }

            iter.next();
        }
    }

    /**
     * Adds an open and close event pair for each node's label box, with no margin. A point node is
     * reduced to a 1 by 1 box centred on its label center. The open event gets an empty NodeSights
     * in boxSights.
     */
    private void addNodeEvents() {
        Rect2 rect2d;
        Node capMin;
        double xOff;
        double yOff;
        double central;
        double transversal;
        NodeBox minEvent;
        NodeCursor nc = nodeList.nodes();
        for (CapacityMap cm = graph.getDataProvider(SweepKeys.POINT_NODES);
             nc.ok(); nc.next()) {
            capMin = nc.node();
            rect2d = graph.getLabelBounds(capMin);
            if (cm != null && cm.getBool(capMin)) {
                xOff = 0.50000;
                yOff = 0.50000;
                rect2d = new Rect2(graph.getLabelCenterX(capMin) -
                        xOff, graph.getLabelCenterY(capMin) - yOff, 1.000000, 1.000000);
            }

            central = rect2d.getX();
            transversal = central + rect2d.getWidth();
            xOff = rect2d.getY();
            yOff = xOff + rect2d.getHeight();
            ++counter;
            minEvent = addOpenEvent(events, central, xOff, yOff,
                    counter, capMin);
            boxSights.put(minEvent, new NodeSights());
            addEvent(events, transversal, xOff, yOff,
                    counter, capMin);
        }

    }

    /**
     * Closes every box still open into a patch reaching the far side of the bounding box. Example:
     * a box started at x 40 with bounding box x -30 and width 260 gives a patch from 40 to 230.
     */
    private void addBoundaryEdges() {
        NodeBox sweepNode;
        Segment boundary;
        NodeBox boundaryNode;
        double oldEnd;
        double oldStart;


        Cursor2 boxSightsIter = sweepTree.values().cursor();
        while (boxSightsIter.ok()) {
            sweepNode = (NodeBox) boxSightsIter.current();

            oldEnd = sweepNode.getPosition();
            oldStart = sweepNode.getLow();
            boundaryNode = (NodeBox) sweepTree.remove(oldStart, sweepNode);

            // still open sweep boxes reach up to the far side of the bounding box
            boundary =
                    createEdge(oldEnd,
                            oldStart,
                            boundingBox.getX() +
                                    boundingBox.getWidth() - oldEnd, sweepNode.getHigh() - oldStart);


            boundaryNode.setData(boundary);
            sweepNode.setData(boundary);
            boundary.setNeighbors(boundaryNode, sweepNode);

            if (segmented)
                ((ChannelSegment) boundary).setSideList(true, boundaryNode.sideList);
            boxSightsIter.next();
        }
    }

    /**
     * Defaults: vertical sweep only, halo 3, plain segments, bounding box computed on run.
     */
    private void initDefaults() {
        counter = 0L;
        direction = 2;
        halo = 3;
        boxComputed = false;
        hasFixedHalo = false;
        segmented = false;
        lineMode = false;

    }

    /**
     * The patch list must exist before runSweep, because createEdge appends to it.
     */
    private void setupVerticalSweep() {
        vertical = true;
        verticalSightPatches = new DoubleLinkedList();
        runSweep();
    }

    /**
     * Gives each patch in a sameSide list a back-link: that entry gets the patch added on its
     * false side.
     */
    private void unlinkPatches() {
        ChannelSegment edge;
        if (vertical) {
            for (Cursor2 vertSightIter = verticalSightPatches.cursor(); vertSightIter.ok(); vertSightIter.next()) {
                edge = (ChannelSegment) vertSightIter.current();
                for (Cursor2 sameIter = edge.sameSide.cursor(); sameIter.ok(); sameIter.next()) {
                    ((ChannelSegment) sameIter.current()).addToSide(false, edge);
                }

            }
        } else {

            for (Cursor2 edgesIter = horizontalSightPatches.cursor(); edgesIter.ok(); edgesIter.next()) {
                edge = (ChannelSegment) edgesIter.current();
                for (Cursor2 oppIter = edge.sameSide.cursor(); oppIter.ok(); oppIter.next()) {
                    ((ChannelSegment) oppIter.current()).addToSide(false, edge);
                }

            }

        }
    }

    /**
     * Runs the horizontal sweep as a vertical one on the transposed layout. Transposing is its own
     * inverse, so repeating both steps afterwards restores layout and bounding box; the box must
     * be swapped too so the seed box and boundary patches use the transposed extent.
     */
    private void setupHorizontalSweep() {
        vertical = false;
        horizontalSightPatches = new DoubleLinkedList();
        // the horizontal sweep runs as a vertical one on the transposed layout
        swapBoxCoordinates();
        transformCoordinates();
        runSweep();
        transformCoordinates();
        swapBoxCoordinates();
    }

    /**
     * An empty graph gives a zero box. The int casts truncate toward zero, e.g. x -2.7 becomes -2
     * and width 10.9 becomes 10.
     */
    private MutableRect computeBoundingBox() {
        if (graph.isEmpty()) {
            return new MutableRect(0.0, 0.0, 0.0, 0.0);
        }

        MutableRect bbd = EdgeLayout.
                boundsOfNodesAndEdges(graph, nodeList.nodes(), edgeList.edges());

        return new MutableRect((int) bbd.getX(),
                (int) bbd.getY(),
                (int) bbd.getWidth(),
                (int) bbd.getHeight());
    }

    /**
     * Maps each patch of the current orientation to the NodeSights of its first neighbour box,
     * then reduces the four sight lists of that orientation on each node to their distinct
     * patches. initMaps must have given each node a NodeSights entry.
     */
    private void updateNodeSights() {
        NodeSights nodeSight;

        DoubleLinkedList edgesList;
        if (vertical) {
            edgesList = verticalSightPatches;
        } else {
            edgesList = horizontalSightPatches;
        }

        Segment leftEdge;
        NodeBox leftNode;
        for (Cursor2 eIter = edgesList.cursor(); eIter.ok(); eIter.next()) {
            leftEdge = (Segment) eIter.current();
            leftNode = leftEdge.getFirstNeighbor();
            nodeSight = (NodeSights) boxSights.get(leftNode);
            edgeNodeMap.put(leftEdge, nodeSight);
        }

        Node node;
        if (vertical) {
            Cursor2 nIter = nodeList.nodes();
            while (nIter.ok()) {
                node = (Node) nIter.current();
                nodeSight = (NodeSights) vertexNodeMap.get(node);
                nodeSight.firstVertical = distinctEdges(nodeSight.firstVertical);
                nodeSight.secondVertical = distinctEdges(nodeSight.secondVertical);
                nodeSight.thirdVertical = distinctEdges(nodeSight.thirdVertical);
                nodeSight.fourthVertical = distinctEdges(nodeSight.fourthVertical);
                nIter.next();
            }
        } else {
            Cursor2 nIter = nodeList.nodes();
            while (nIter.ok()) {
                node = (Node) nIter.current();
                nodeSight = (NodeSights) vertexNodeMap.get(node);
                nodeSight.firstHorizontal = distinctEdges(nodeSight.firstHorizontal);
                nodeSight.secondHorizontal = distinctEdges(nodeSight.secondHorizontal);
                nodeSight.thirdHorizontal = distinctEdges(nodeSight.thirdHorizontal);
                nodeSight.fourthHorizontal = distinctEdges(nodeSight.fourthHorizontal);
                nIter.next();
            }
        }
    }

    /**
     * Drops only the working structures; patches, maps and the bounding box stay for the getters.
     */
    private void releaseWorkspace() {
        nodeEquality = null;
        events = null;
        sweepTree = null;
        finishedTree = null;
        openEvents = null;
        closeEvents = null;
    }

    /**
     * Transposes the layout: port offsets, bend points, label sizes and label locations all
     * exchange x and y.
     */
    private void transformCoordinates() {
        EdgeCursor ec;
        Edge edge;
        ec = graph.edges();
        LabelShape2 srl;
        Point2 point;
        Point2 offset;
        Point2 tOffset;
        Node node;
        double xPos;
        double yPos;
        double labelWidth;
        double labelHeight;

        // swaps x and y of all ports, path points and node boxes
        while (ec.ok()) {
            edge = ec.edge();

            offset = graph.getSourcePortOffset(edge);
            graph.setSourcePortOffset(edge, Point2.transposed(offset));
            tOffset = graph.getTargetOffset(edge);
            graph.setTargetPortOffset(edge, Point2.transposed(tOffset));

            srl = graph.getEdgeRealizer(edge);

            for (int i = 0; i < srl.getCount(); i++) {
                point = srl.getCorner(i);

                srl.setCornerAt(i, point.y, point.x);
            }
            ec.next();
        }

        NodeCursor nc = graph.nodes();
        while (nc.ok()) {
            node = nc.node();
            xPos = graph.getLabelX(node);
            yPos = graph.getLabelY(node);
            labelWidth = graph.getLabelWidth(node);
            labelHeight = graph.getLabelHeight(node);

            graph.setLabelSize(node, labelHeight, labelWidth);
            graph.setLabelLocation(node, yPos, xPos);
            nc.next();
        }
    }

    /**
     * Exchanges x with y and width with height of the bounding box, truncating each to int.
     */
    private void swapBoxCoordinates() {
        int xVar = (int) boundingBox.getX();
        int yVar = (int) boundingBox.getY();
        int xWidth = (int) boundingBox.getWidth();
        int yHeight = (int) boundingBox.getHeight();
        boundingBox.setBounds(yVar, xVar, yHeight, xWidth);
    }

    /**
     * Both trees share the id tester, so remove can pick the right entry among equal keys.
     */
    private void initStructures() {
        nodeEquality = new NodeEqualityTester();
        events = new DoubleLinkedList();
        sweepTree = new SearchTree(nodeEquality);
        finishedTree = new SearchTree(nodeEquality);
        openEvents = new DoubleLinkedList();
        closeEvents = new DoubleLinkedList();
    }

    /**
     * Widens the bounding box by a margin on all four sides: the fixed halo truncated to int if
     * set, otherwise ten times the halo. Example: halo 3 gives 30, so box 0, 0, 100, 50 becomes
     * -30, -30, 160, 110.
     */
    private void expandBoundingBox() {
        if (boxComputed) {
            return;
        }

        boundingBox = computeBoundingBox();
        int offset = 0;
        if (hasFixedHalo) {
            offset = (int) fixedHalo;
        } else {
            offset = (int) (halo * 10);
        }

        boundingBox.setBounds(boundingBox.getX() - offset,
                boundingBox.getY() - offset, boundingBox.getWidth() + 2 * offset, 2 * offset + boundingBox.getHeight());
    }

    /**
     * Requires both patch lists, so run() calls it only after both sweeps.
     */
    private void buildSightMaps() {
        edgeSightMap = new NodeValueMap();

        for (Cursor2 hIter = horizontalSightPatches.cursor(); hIter.ok(); hIter.next()) {
            edgeSightMap.put((Segment) hIter.current(), new DoubleLinkedList());
        }
        for (Cursor2 vIter = verticalSightPatches.cursor(); vIter.ok(); vIter.next()) {
            edgeSightMap.put((Segment) vIter.current(), new DoubleLinkedList());
        }
    }

    /**
     * Every node gets its NodeSights up front; assignSight, removeSight and updateNodeSights read
     * it without checks.
     */
    private void initMaps() {
        boxSights = new NodeValueMap();
        edgeNodeMap = new NodeValueMap();
        vertexNodeMap = new NodeValueMap();

        for (Cursor2 iter = nodeList.nodes(); iter.ok(); iter.next()) {
            vertexNodeMap.put((Node) iter.current(), new NodeSights());
        }

    }

    /**
     * Seeds the sweep tree with one free box at the bounding box's left edge spanning its full
     * height.
     */
    private void addBoundaryEvent() {
        NodeBox boundaryBox;
        counter++;

        boundaryBox = new NodeBox(boundingBox.getX(), boundingBox
                .getY(), boundingBox.getY() + boundingBox.getHeight(), (byte) 8, counter);
        sweepTree.insert(boundingBox.getY(), boundaryBox);
    }

    /**
     * Handles the batch of obstacles closing at one scan position. Each free box the obstacle
     * overlaps in y is closed into a patch ending here and the obstacle leaves the finished tree.
     * Then each gap between the remaining obstacles, merged where they overlap, not already
     * covered gets a new free box starting here. The last step links sights as sweepOpen does.
     */
    private void sweepCloseEvents() {
        double oposLimit;
        double oposHalo;
        double sweepMin;
        double sweepMax;

        boolean pastZone;
        NodeBox deletedNode;
        NodeBox sweepNode;

        if (closeEvents.isEmpty()) {
            return;
        }

        // Patches collected here become sides of the boxes created below; outside segmented mode
        // no list is kept.
        DoubleLinkedList edgesList = segmented ? new DoubleLinkedList() : null;
        NodeBox closeNode = null;
        Cursor2 sweepIter;
        Cursor2 closeIter = closeEvents.cursor();
        while (closeIter.ok()) {
            Segment newEdge;
            closeNode = (NodeBox) closeIter.current();
            oposHalo = closeNode.getLow();
            oposLimit = closeNode.getHigh();

            sweepIter = sweepTree.values().cursor();
            for (pastZone = false; sweepIter.ok() && !pastZone; sweepIter.next()) {
                sweepNode = (NodeBox) sweepIter.current();
                sweepMin = sweepNode.getLow();
                sweepMax = sweepNode.getHigh();

                if (sweepMax < oposHalo) {
                    continue;
                }

                if (sweepMin > oposLimit) {
                    pastZone = true;
                    continue;
                }

                // Every overlapping box is removed, even one that started at this position and so
                // gives no patch.
                deletedNode = (NodeBox) sweepTree.remove(sweepMin, sweepNode);
                // Example: box started at x 20 and obstacle closing at x 50 gives a patch 30 wide
                // over the box's full y range.
                if (closeNode.getPosition() > sweepNode.getPosition()) {
                    newEdge = createEdge(sweepNode.getPosition(), sweepMin,
                            closeNode.getPosition() - sweepNode.getPosition(), sweepMax - sweepMin);
                    if (deletedNode.getData() instanceof Edge) {
                        newEdge.setFinished();
                    }

                    deletedNode.setData(newEdge);
                    sweepNode.setData(newEdge);
                    newEdge.setNeighbors(deletedNode, sweepNode);
                    if (segmented) {
                        edgesList.add(newEdge);
                        ((ChannelSegment) newEdge).setSideList(true, deletedNode.sideList);
                    }
                }
            }

            // The close event shares its id and low with the open event stored in the finished
            // tree, so remove finds it.
            finishedTree.remove(closeNode.getLow(), closeNode);
            closeIter.next();
        }

        // fill the space left free by the remaining obstacles with new sweep boxes
        double treeLimit = closeNode.getPosition();
        // Upper reach of the obstacles merged so far, starting at the bounding box bottom.
        sweepMax = boundingBox.getY();
        Cursor2 fIter = finishedTree.values().cursor();
        sweepIter = sweepTree.values().cursor();

        // With no obstacle left, one free box spans the whole height.
        if (fIter.size() == 0) {
            counter++;
            deletedNode = new NodeBox(treeLimit, boundingBox.getY(), boundingBox.getY() + boundingBox.getHeight(), (byte) 8, counter);

            sweepTree.insert(boundingBox.getY(), deletedNode);
            if (segmented) {
                for (Cursor2 edgeInvIter = edgesList.cursor(); edgeInvIter.ok(); edgeInvIter.next()) {
                    deletedNode.addSide(true, (Segment) edgeInvIter.current());
                }
            }

            linkSightPatches();
            return;
        }

        double centerMax = 0;
        // With no free box left, obstacles are walked in low order, merging overlaps; each gap
        // before the next obstacle gets a box, and a last box runs from the final obstacle's high
        // to the top.
        if (sweepIter.size() == 0) {
            while (fIter.ok()) {
                NodeBox finishedNode = (NodeBox) fIter.current();
                oposHalo = finishedNode.getLow();
                centerMax = finishedNode.getHigh();
                oposLimit = oposHalo;

                if (oposHalo <= sweepMax) {
                    if (centerMax > sweepMax) {
                        sweepMax = centerMax;
                    }
                } else {
                    counter++;
                    deletedNode = new NodeBox(treeLimit, sweepMax, oposLimit, (byte) 8, counter);

                    sweepTree.insert(sweepMax, deletedNode);

                    if (segmented) {
                        for (Cursor2 edgeInvIter = edgesList.cursor(); edgeInvIter.ok(); edgeInvIter.next()) {
                            deletedNode.addSide(true, (Segment) edgeInvIter.current());
                        }
                    }

                    sweepMax = centerMax;
                }
                fIter.next();
            }

            counter++;
            NodeBox emptyNode = new NodeBox(treeLimit, centerMax, boundingBox.getY() + boundingBox.getHeight(), (byte) 8, counter);

            sweepTree.insert(centerMax, emptyNode);
            if (segmented) {
                for (Cursor2 edgeInvIter = edgesList.cursor(); edgeInvIter.ok(); edgeInvIter.next()) {
                    emptyNode.addSide(true, (Segment) edgeInvIter.current());
                }
            }

            linkSightPatches();
            return;
        }

        // General case. Example: height 0..100 with obstacles 20..30, 25..50 and 70..80 gives gaps
        // 0..20, 50..70 and 80..100 in turn.
        oposHalo = 0;
        oposLimit = 0;
        while (sweepMax < boundingBox.getY() + boundingBox.getHeight()) {
            // The for update also advances past the obstacle that ends a gap, whose high is
            // already in sweepMax.
            for (pastZone = false; fIter.ok() && !pastZone; fIter.next()) {
                NodeBox finishedNode = (NodeBox) fIter.current();

                double regionHalo = finishedNode.getLow();
                double regionLimit = finishedNode.getHigh();

                if (regionHalo <= sweepMax) {
                    if (regionLimit > sweepMax) {
                        sweepMax = regionLimit;
                    }
                } else {
                    oposHalo = sweepMax;
                    oposLimit = regionHalo;
                    sweepMax = regionLimit;
                    pastZone = true;
                }
            }
            // No obstacle above: the gap runs to the top and the loop ends.
            if (!pastZone) {
                oposHalo = sweepMax;
                oposLimit = boundingBox.getY() + boundingBox.getHeight();
                sweepMax = oposLimit;
            }

            // looks at one open sweep box at most per gap
            pastZone = false;
            while (sweepIter.ok() && !pastZone) {
                NodeBox finishedNode = (NodeBox) sweepIter.current();
                double sweepHalo = finishedNode.getLow();

                double sweepLimit = finishedNode.getHigh();

                // The next open box starts above the gap, so the gap has no box yet; otherwise
                // that box is taken as covering the gap and the cursor moves on.
                if (sweepHalo > oposLimit) {
                    counter++;

                    deletedNode = new NodeBox(treeLimit, oposHalo, oposLimit, (byte) 8, counter);
                    sweepTree.insert(oposHalo, deletedNode);
                    if (segmented) {
                        for (Cursor2 edgeInvIter = edgesList.cursor(); edgeInvIter.ok(); edgeInvIter.next()) {
                            deletedNode.addSide(true, (Segment) edgeInvIter.current());
                        }
                    }
                } else {
                    sweepIter.next();
                }
                pastZone = true;

            }
            // All open boxes are used up, so the gap gets a new one.
            if (!pastZone) {
                counter++;
                deletedNode = new NodeBox(treeLimit, oposHalo, oposLimit, (byte) 8, counter);
                sweepTree.insert(oposHalo, deletedNode);
                if (segmented) {
                    for (Cursor2 edgeInvIter = edgesList.cursor(); edgeInvIter.ok(); edgeInvIter.next()) {
                        deletedNode.addSide(true, (Segment) edgeInvIter.current());
                    }
                }
            }

        }
        linkSightPatches();
    }


    /**
     * Wraps every patch of both orientations as a rectangle and hands them to RectangleIntersector
     * with a ConflictLinker bound to this instance.
     */
    void sortEdgeRects() {
        DoubleLinkedList obstacles = new DoubleLinkedList();
        Cursor2 hIter = horizontalSightPatches.cursor();
        while (hIter.ok()) {
            obstacles.add(new ObstacleBox((Segment) hIter.current()));
            hIter.next();
        }
        for (Cursor2 vIter = verticalSightPatches.cursor(); vIter.ok(); vIter.next()) {
            obstacles.add(new ObstacleBox((Segment) vIter.current()));
        }
        MutableRect r1 = new MutableRect();
        MutableRect r2 = new MutableRect();
        MutableRect ir = new MutableRect();
        RectangleIntersector.intersect(obstacles, new ConflictLinker(this, r1, r2,
                ir));
    }

    /**
     * 8 means both sweeps, 4 horizontal only, any other value vertical only; read by run().
     */
    public void setDirection(byte angle) {
        direction = angle;
    }

    /**
     * Overrides the tenfold halo as the bounding box margin; the value is truncated to int there.
     */
    public void setFixedHalo(double halo) {
        this.fixedHalo = halo;
        hasFixedHalo = true;
    }

    public void setSegmented(boolean segmented) {
        this.segmented = segmented;
    }

    /**
     * Tells whether the path segment from nodeCorner toward beyond, at an end attached to node, is
     * blocked by a strong port label or a fixed port of another edge at that node. First it picks
     * a direction code for the segment; the codes differ between orientations because the
     * horizontal sweep works on the transposed layout. A point pair that is neither vertical nor
     * horizontal keeps code 0.
     */
    boolean isBlocked(Node node, Point2 nodeCorner, Point2 beyond, CapacityMap perimeter) {
        EdgePort ls;

        byte lsOrientation = 0;
        if (vertical) {
            if ((nodeCorner.x == beyond.x) && (nodeCorner.y < beyond.y)) {
                lsOrientation = 2;
            } else if ((nodeCorner.x == beyond.x) &&
                    (nodeCorner.y > beyond.y)) {
                lsOrientation = 1;
            } else if ((nodeCorner.y == beyond.y) &&
                    (nodeCorner.x < beyond.x)) {
                lsOrientation = 4;
            } else if ((nodeCorner.y == beyond.y) &&
                    (nodeCorner.x > beyond.x)) {
                lsOrientation = 8;
            }
        } else if ((nodeCorner.x == beyond.x) && (nodeCorner.y < beyond.y)) {
            lsOrientation = 4;
        } else if ((nodeCorner.x == beyond.x) && (nodeCorner.y > beyond.y)) {
            lsOrientation = 8;
        } else if ((nodeCorner.y == beyond.y) && (nodeCorner.x < beyond.x)) {
            lsOrientation = 2;
        } else if ((nodeCorner.y == beyond.y) && (nodeCorner.x > beyond.x)) {
            lsOrientation = 1;
        }

        // The direction code becomes a port whose side mask isBlockedByEdges uses.
        ls = EdgePort.of(PositionedLabel.fromDirection(lsOrientation));
        int size = ls.getSideMask();

        graph.getDataProvider(LabelKeys.NODE_LABEL_KEY);
        graph.getDataProvider(LabelKeys.EDGE_LABEL_KEY);
        EdgeCursor adjs = node.edges();
        Edge adjacent;
        PositionedLabel pel;
        while (adjs.ok()) {
            adjacent = adjs.edge();
            // Edges of edgeList are skipped; only other edges at the node can block.
            if (!perimeter.getBool(adjacent)) {
                if (adjacent.source() == node) {
                    pel = PositionedLabel.getSource(graph, adjacent);
                    // A strong source label on any side, or on the segment's side, blocks when its
                    // point lies within 1 unit of the segment's line.
                    if (pel != null && pel.isStrong()) {
                        if (pel.isAnySide() || (pel.getSide() == lsOrientation)) {
                            Point2 eh = graph.getSourcePoint(adjacent);
                            if (nodeCorner.x == beyond.x && Math.abs(nodeCorner.x - eh.x) < 1) {
                                return true;
                            }
                            if (nodeCorner.y == beyond.y && Math.abs(nodeCorner.y - eh.y) < 1) {
                                return true;
                            }
                        }
                    }
                }

                if (adjacent.target() == node) {
                    pel = PositionedLabel.getTarget(graph, adjacent);
                    if (pel != null && pel.isStrong()) {
                        if (pel.isAnySide() || pel.getSide() == lsOrientation) {
                            Point2 eh = graph.getTargetPoint(adjacent);
                            if (nodeCorner.x == beyond.x && Math.abs(nodeCorner.x - eh.x) < 1) {
                                return true;
                            }
                            if (nodeCorner.y == beyond.y && Math.abs(nodeCorner.y - eh.y) < 1) {
                                return true;
                            }
                        }
                    }
                }

                // Fixed ports at both ends of the adjacent edge are checked against the segment's
                // line.
                if (isBlockedByEdges(adjacent, true, size, node, nodeCorner, beyond)) {
                    return true;
                }

                if (isBlockedByEdges(adjacent, false, size, node, nodeCorner, beyond)) {
                    return true;
                }
            }

            adjs.next();
        }
        return false;
    }

    /**
     * Widens the bounding box, creates the node maps, then runs the sweeps picked by direction.
     * Line mode forces segmented mode before any patch is built. Only the two-sweep case builds
     * the sight maps and intersects the patches.
     */
    public void run() {
        expandBoundingBox();
        initMaps();


        if (lineMode == true) {
            segmented = true;
        }

        if (direction == 8) {
            setupVerticalSweep();
            setupHorizontalSweep();
            buildSightMaps();
            sortEdgeRects();
        } else if (direction == 4) {
            setupHorizontalSweep();
        } else {
            setupVerticalSweep();
        }

    }

    /**
     * Keeps the magnitude, e.g. -2 becomes 2; zero or NaN becomes 0.5.
     */
    public void setHalo(double halo) {
        this.halo = Math.abs(halo) > 0 ? Math.abs(halo) : 0.500000;
    }

    public void setLineMode(boolean bool) {
        this.lineMode = bool;
    }

    /**
     * Null until run() has called initMaps.
     */
    public CapacityMap getVertexMap() {
        return vertexNodeMap;
    }

    /**
     * Null when no vertical sweep has started.
     */
    public DoubleLinkedList getVerticalPatches() {
        return verticalSightPatches;
    }

    /**
     * Null when no horizontal sweep has started.
     */
    public DoubleLinkedList getHorizontalPatches() {
        return horizontalSightPatches;
    }

    /**
     * Null unless both sweeps ran.
     */
    public CapacityMap getEdgeSightMap() {
        return edgeSightMap;
    }

    public CapacityMap getEdgeNodeMap() {
        return edgeNodeMap;
    }

    /**
     * Null patch lists are reported as zero patches.
     */
    public String getSummary() {
        return "\n===Orthogonal Sweepline===" +
                "\nNumber of obstacles (nodes) = " + graph.nodeCount() +
                "\nNumber of additional obstacles (edge segments) = " +
                edgeObstacleCount +
                "\nBoundingBox = " + boundingBox +
                "\nHalo = " + halo +
                "\nNumber of vertical sight patches = " +
                (verticalSightPatches == null ? 0 : verticalSightPatches.size()) +
                "\nNumber of horizontal sight patches = " +
                (horizontalSightPatches == null ? 0 : horizontalSightPatches.size()) +
                "\nNumber of sight patch intersections = " +
                sightIntersections +
                "\n===Orthogonal Sweepline===\n";
    }

    /**
     * Orders events by position, then low, then high, so events at one scan position come together
     * in y order.
     */
    static class EventComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            NodeBox nb1 = (NodeBox) o1;
            NodeBox nb2 = (NodeBox) o2;

            int comparison = DoubleCompare.compare(nb1.getPosition(), nb2.getPosition());
            if (comparison != 0) {
                return comparison;
            }

            comparison = DoubleCompare.compare(nb1.getLow(), nb2.getLow());
            if (comparison != 0) {
                return comparison;
            }

            return DoubleCompare.compare(nb1.getHigh(), nb2.getHigh());
        }

    }

    /**
     * Entries match by NodeBox id, which an obstacle's open and close events share.
     */
    static class NodeEqualityTester extends EqualityTester {
        @Override
        public boolean test(Object one, Object two) {
            return (((NodeBox) one).getId() == ((NodeBox) two).getId());
        }
    }

    static abstract class EqualityTester {
        public abstract boolean test(Object one, Object two);
    }

    /**
     * Node of the unbalanced search tree below.
     */
    class TreeNode {
        private TreeNode left = null;
        private TreeNode right = null;
        private double key;
        private Object value;

        public TreeNode(double key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Unbalanced binary search tree keyed by a double; a key equal to a node's key goes into the
     * right subtree. So an in-order walk yields ascending keys, with equal keys in insertion
     * order, and remove uses the tester to pick among them.
     */
    class SearchTree {
        private EqualityTester comparer;
        private TreeNode root;
        private int size;

        public SearchTree(EqualityTester comparer) {
            this.comparer = comparer;
            this.root = null;
            this.size = 0;
        }

        // returns the parent and the node holding the key, or two nulls
        private TreeNode[] splitAt(TreeNode node, double key) {
            // When node itself holds the key, the parent slot repeats node; remove depends on that
            // to spot the root case.
            boolean found = false;
            TreeNode[] result = new TreeNode[2];
            TreeNode p = node;
            TreeNode q = node;

            while ((q != null) && !found) {
                if (key == q.key) {
                    found = true;
                } else {
                    p = q;
                    if (key < q.key) {
                        q = q.left;
                    } else {
                        q = q.right;
                    }
                }
            }

            if (!found) {
                result[0] = null;
                result[1] = null;
            } else {
                result[0] = p;
                result[1] = q;
            }

            return result;
        }

        /**
         * Iterative in-order walk with an explicit stack; each call builds a new list, so callers
         * can change the tree while iterating it.
         */
        public DoubleLinkedList values() {
            DoubleLinkedList list = new DoubleLinkedList();
            TreeNode current = root;
            NodeStack stack = new NodeStack(size);
            while (true) {
                if (current != null) {
                    stack.push(current);
                    current = current.left;
                } else if (!stack.isEmpty()) {
                    current = (TreeNode) stack.pop();
                    list.add(current.value);
                    current = current.right;
                } else {
                    break;
                }
            }

            return list;
        }

        /**
         * The first entry becomes the root; later ones go to a leaf found by descending, ties to
         * the right. Always returns true.
         */
        public boolean insert(double key, Object value) {
            if (size == 0) {
                root = new TreeNode(key, value);
                if (root != null) {
                    size++;
                    return true;
                }
                return false;
            }

            boolean inserted = false;
            TreeNode p = root;
            TreeNode q = root;

            while (q != null) {
                p = q;

                if (key < q.key) {
                    q = q.left;
                } else {
                    q = q.right;
                }
            }

            q = new TreeNode(key, value);

            if (key < p.key) {
                p.left = q;
            } else {
                p.right = q;
            }
            size++;
            inserted = true;
            return inserted;
        }

        /**
         * Removes the entry with this key whose value the tester matches and returns its value, or
         * null when none matches or the tree is empty.
         */
        public Object remove(double key, Object value) {
            if (size == 0) {
                return null;
            }

            boolean found = false;
            TreeNode q = root;
            TreeNode p = q;

            // equal keys may occur several times; the comparer picks the right entry
            while ((q != null) && !found) {
                // Finds the next node holding the key in this subtree; on a tester mismatch the
                // search goes on in the right subtree, where later equal keys live.
                TreeNode[] qr = splitAt(q, key);
                if ((qr[0] == null) && (qr[1] == null)) {
                    break;
                }
                if (qr[0] != qr[1]) {
                    p = qr[0];
                }
                q = qr[1];

                if (comparer.test(value, q.value)) {
                    found = true;
                } else {
                    p = q;
                    q = q.right;
                }
            }

            if (found) {
                TreeNode qr;
                // Replacement: the left child when there is no right child, the right child when
                // it has no left child, otherwise the leftmost node of the right subtree, which is
                // detached and takes q's place.
                if (q.right == null) {
                    qr = q.left;
                } else if (q.right.left == null) {
                    qr = q.right;
                    qr.left = q.left;
                } else {
                    TreeNode tmp;
                    for (tmp = q.right; tmp.left.left != null;
                         tmp = tmp.left) ;
                    qr = tmp.left;
                    tmp.left = qr.right;
                    qr.left = q.left;
                    qr.right = q.right;
                }

                // p equals q only when the match is the root.
                if (p == q) {
                    root = qr;
                } else {
                    // An equal key is linked to the right, matching where insert puts ties.
                    if (q.key < p.key) {
                        p.left = qr;
                    } else {
                        p.right = qr;
                    }
                }
                size--;
                return q.value;
            }
            return null;

        }
    }

    /**
     * Rectangle from a patch's start corner to its end corner that keeps its patch, so
     * intersection results can be traced back to it.
     */
    static class ObstacleBox extends Rect2 {
        Segment edge;

        ObstacleBox(Segment edge) {
            super(edge.start.x, edge.start.y,
                    edge.end.x - edge.start.x, edge.end.y - edge.start.y);

            this.edge = edge;
        }

        @Override
        public Rect2 bounds() {
            return this;
        }
    }
}
