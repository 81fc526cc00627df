/*
 * Runs a core layouter in a rotated or mirrored frame and maps the result back. applyLayout calls
 * prepareAll, which moves node centers and sizes, edge offsets, bends and labels into the core's
 * frame with inverseTransformPoint, then runs the core, then calls finishAll, which maps
 * everything back with transformPoint. The orientation byte picks the mapping, and the flags mask
 * picks a reflection for that orientation. Label, group inset and minimum bounds providers are
 * swapped for converting wrappers between the two passes, with the originals kept in fields or
 * inside the wrappers, so prepareAll and finishAll must run as a pair.
 */
package app.labeling;

import app.geom.Insets;
import app.geom.Point2;
import app.geom.Size;
import app.layout.LayoutCell;
import app.labeling.placement.GroupingKeys;
import app.labeling.placement.LayoutFlags;
import collect.linked.CapacityMap;
import collect.linked.EdgeCursor;
import collect.linked.NodeCursor;
import graph.util.EdgeFilter;
import graph.util.KeyHelper;

public class PartitionOrientation extends AbstractLayouter implements LayoutMarker {

    /**
     * Values 0 to 3 select a mapping; any other value leaves points, sizes, insets and label sides
     * unchanged.
     */
    private byte orientation;
    /**
     * Bit mask read by isOrientationAllowed: bit 1 for orientation 0, 8 for 1, 4 for 2 and 2 for
     * 3. With the value 4 that both constructors set, orientation 2 is the one mapped by a
     * reflection.
     */
    private int flags;
    /**
     * This field and savedNodeLabels, with their edge counterparts, are set by saveLabelKeys and
     * cleared by restoreLabelKeys. They are non-null only between the two passes, and only when
     * the graph had a provider under that key.
     */
    CapacityMap nodeLabelWrapper;
    CapacityMap savedNodeLabels;
    CapacityMap edgeLabelWrapper;
    CapacityMap savedEdgeLabels;

    /**
     * Leaves orientation at 0, which with flags 4 is the identity mapping until setOrientation is
     * called.
     */
    public PartitionOrientation() {
        this.flags = 4;
    }

    public PartitionOrientation(byte orientation) {
        this.flags = 4;
        this.setOrientation(orientation);
    }

    /**
     * Swaps width and height for orientations 1 and 3 whatever the flags are, since both of their
     * mappings exchange the axes. Example: 30 by 10 becomes 10 by 30.
     */
    public Size transformDimension(Size dim) {
        if (this.orientation == 1 || this.orientation == 3) {
            return new Size(dim.getHeight(), dim.getWidth());
        }

        return new Size(dim.getWidth(), dim.getHeight());
    }

    /**
     * Only reorders the four inset values into a new Insets to follow the axis mapping; no
     * arithmetic is done. Without the flag, orientation 0 and any value outside 1 to 3 return the
     * same object.
     */
    public Insets transformRectangle(Insets insets) {
        if (this.isOrientationAllowed(this.orientation)) {
            switch(this.orientation) {
            case 1:
                return new Insets(insets.left, insets.top, insets.right, insets.bottom);
            case 2:
                return new Insets(insets.bottom, insets.left, insets.top, insets.right);
            case 3:
                return new Insets(insets.right, insets.bottom, insets.left, insets.top);
            default:
                return new Insets(insets.top, insets.right, insets.bottom, insets.left);
            }
        }
        else {
            switch (this.orientation) {
            case 1:
                return new Insets(insets.left, insets.bottom, insets.right, insets.top);
            case 2:
                return new Insets(insets.bottom, insets.right, insets.top, insets.left);
            case 3:
                return new Insets(insets.right, insets.top, insets.left, insets.bottom);
            default:
                return insets;
            }
        }
    }

    /**
     * Linear maps with no translation, so they work the same on absolute points, offsets from a
     * node center and direction vectors. With the flag: 0 negates x, 1 swaps x and y, 2 negates y,
     * and 3 swaps and negates both; each is a reflection and its own inverse. Without the flag: 0
     * is the identity, 1 maps (x, y) to (y, -x), 2 to (-x, -y) and 3 to (-y, x). Example:
     * orientation 1 without the flag maps (3, 1) to (1, -3).
     */
    protected Point2 transformPoint(Point2 p) {
        if (this.isOrientationAllowed(this.orientation)) {
            switch (this.orientation) {
            case 0:
                return new Point2(-p.x, p.y);
            case 1:
                return new Point2(p.getY(), p.getX());
            case 2:
                return new Point2(p.getX(), -p.getY());
            case 3:
                return new Point2(-p.getY(), -p.getX());
            }
        }
        else {
            switch (this.orientation) {
            case 0:
                return p;
            case 1:
                return new Point2(p.getY(), -p.getX());
            case 2:
                return new Point2(-p.getX(), -p.getY());
            case 3:
                return new Point2(-p.getY(), p.getX());
            }
        }

        return p;
    }

    /**
     * invert set to true applies the inverse map; prepareAll's label pass passes true and
     * finishAll's passes false.
     */
    protected Point2 transformPoint(Point2 p, boolean invert) {
        return(invert ? this.inverseTransformPoint(p) : this.transformPoint(p));
    }

    /**
     * Registers a key for this layouter under PARTITION_ORIENTATION_DPKEY for the whole run and
     * removes it at the end. The core runs only if one is set; prepareAll and finishAll run either
     * way, so without a core the graph is mapped out and back.
     */
    @Override
    public void applyLayout(LayouterBase graph) {
        graph.addDataProvider("PARTITION_ORIENTATION_DPKEY",
                              KeyHelper.keyOf(this));

        PartitionOrientation.PointTransform tr = new PartitionOrientation.PointTransform();
        LayoutCell lc = LayoutCell.forGraph(graph);
        // When the graph has a cell, its hooks see the graph before prepareAll and after
        // finishAll, and they get the PointTransform to map their own points.
        if (lc != null) {
            lc.beforeLayout(this, tr);
        }

        this.prepareAll(graph);
        if (this.getCoreLayouter() != null) {
            this.doLayoutCore(graph);
        }

        this.finishAll(graph);
        if (lc != null) {
            lc.afterLayout(this, tr);
        }

        graph.removeDataProvider("PARTITION_ORIENTATION_DPKEY");
    }

    /**
     * Reads one orientation's flag bit; values outside 0 to 3 report false, which sends them to
     * the unflagged branches that leave points as they are.
     */
    public boolean isOrientationAllowed(byte orientation) {
        switch(orientation) {
            case 0:
                return (this.flags & 1) != 0;
            case 1:
                return (this.flags & 8) != 0;
            case 2:
                return (this.flags & 4) != 0;
            case 3:
                return (this.flags & 2) != 0;
            default:
                return false;
        }
    }

    public byte getOrientation() {
        return this.orientation;
    }

    /**
     * Undoes transformPoint: with the flag, the reflections are reused because each is its own
     * inverse; without it, the turns are reversed. Example: orientation 1 without the flag maps
     * (1, -3) back to (3, 1).
     */
    protected Point2 inverseTransformPoint(Point2 p) {
        if (this.isOrientationAllowed(this.orientation)) {
            switch (this.orientation) {
            case 0:
                return new Point2(-p.x, p.y);
            case 1:
                return new Point2(p.getY(), p.getX());
            case 2:
                return new Point2(p.getX(), -p.getY());
            case 3:
                return new Point2(-p.getY(), -p.getX());
            }
        }
        else {
            switch (this.orientation) {
            case 0:
                return p;
            case 1:
                return new Point2(-p.getY(), p.getX());
            case 2:
                return new Point2(-p.getX(), -p.getY());
            case 3:
                return new Point2(p.getY(), -p.getX());
            }
        }

        return p;
    }

    /**
     * There is no range check; a value outside 0 to 3 makes every transform here the identity.
     */
    public void setOrientation(byte orientation) {
        this.orientation = orientation;
    }

    @Override
    public boolean canLayout(LayouterBase graph) {
        return this.canLayoutCore(graph);
    }

    /**
     * True for the two orientations whose mapping swaps the axes, in which case node boxes get
     * width and height exchanged.
     */
    public boolean isSwapped() {
        return this.orientation == 1 || this.orientation == 3;
    }
    /**
     * Runs the prepareAll steps in reverse order with forward maps: geometry first, then the label
     * providers are restored before labels are placed back, then the group data wrappers come off.
     */
    protected void finishAll(LayouterBase hlg) {
        this.transformNodes(hlg);
        this.transformEdgePoints(hlg);
        this.restoreLabelKeys(hlg);
        this.placeLabelsUnrotated(hlg);
        this.unwrapNodeData(hlg);
        this.unwrapEdgeData(hlg);
    }
    /**
     * Maps the geometry into the core's frame and installs the wrappers, so the core reads node
     * sizes, label sides, insets and minimum sizes all in that one frame.
     */
    protected void prepareAll(LayouterBase hlg) {
        this.inverseTransformNodes(hlg);
        this.inverseTransformEdgePoints(hlg);
        this.saveLabelKeys(hlg);
        this.placeLabelsRotated(hlg);
        this.wrapNodeLabels(hlg);
        this.wrapEdgeLabels(hlg);
    }
    /**
     * Reads each center before swapping the box size, then writes the mapped center back through
     * setLabelCenter, which uses the new size, so the box turns about its own center. Example,
     * orientation 1 without the flag: a box at (0, 0) sized 10 by 4 has center (5, 2), becomes 4
     * by 10 centered at (2, -5), and its corner goes to (0, -10).
     */
    private void transformNodes(LayouterBase hlg) {
        NodeCursor nc = hlg.nodes();

        while(nc.ok()) {
            Point2 p = hlg.getLabelCenter(nc.node());
            if (this.isSwapped()) {
                LabelBox tnc = hlg.getLabelBox(nc.node());
                tnc.setSize(tnc.getHeight(), tnc.getWidth());
            }

            hlg.setLabelCenter(nc.node(),
                                               this.transformPoint(p));
            nc.next();
        }
    }
    /**
     * Maps both stored end offsets (getEnd to setAnchor and getStart to setLocation, the same
     * pairing LayouterBase uses) and every bend in place. The offsets need no recentering, because
     * node centers go through the same linear map.
     */
    private void transformEdgePoints(LayouterBase hlg) {
        EdgeCursor ec = hlg.edges();

        while(ec.ok()) {
            LabelShape2 mr = hlg.getShape(ec.edge());
            mr.setAnchor(this.transformPoint(mr.getEnd()));
            mr.setLocation(this.transformPoint(mr.getStart()));

            for(int i = 0; i < mr.getCount(); ++i) {
                Point2 p = this.transformPoint(mr.getCorner(i));
                mr.setCornerAt(i, p.getX(), p.getY());
            }

            ec.next();
        }
    }
    /**
     * Puts each saved provider back under its key and drops the wrapper; a key that had no
     * provider at prepare time is left as the core left it.
     */
    private void restoreLabelKeys(LayouterBase hlg) {
        if (this.savedNodeLabels != null) {
            hlg.addDataProvider(LabelKeys.NODE_KEY,
                                               this.savedNodeLabels);
            this.savedNodeLabels = null;
            this.nodeLabelWrapper = null;
        }

        if (this.savedEdgeLabels != null) {
            hlg.addDataProvider(LabelKeys.EDGE_KEY,
                                               this.savedEdgeLabels);
            this.savedEdgeLabels = null;
            this.edgeLabelWrapper = null;
        }
    }

    /**
     * Same steps as transformNodes with the inverse map; running the two in turn gives back the
     * original size and center, up to rounding.
     */
    private void inverseTransformNodes(LayouterBase hlg) {
        NodeCursor nc = hlg.nodes();

        while(nc.ok()) {
            Point2 p = hlg.getLabelCenter(nc.node());
            if (this.isSwapped()) {
                LabelBox tnc = hlg.getLabelBox(nc.node());
                tnc.setSize(tnc.getHeight(), tnc.getWidth());
            }

            hlg.setLabelCenter(nc.node(),
                                               this.inverseTransformPoint(p));
            nc.next();
        }

    }

    /**
     * Inverse counterpart of transformEdgePoints, run in prepareAll before the core.
     */
    private void inverseTransformEdgePoints(LayouterBase hlg) {
        EdgeCursor ec = hlg.edges();

        while(ec.ok()) {
            LabelShape2 mr = hlg.getShape(ec.edge());
            mr.setAnchor(this.inverseTransformPoint(mr.getEnd()));
            mr.setLocation(this.inverseTransformPoint(mr.getStart()));

            for(int i = 0; i < mr.getCount(); ++i) {
                Point2 p = this.inverseTransformPoint(mr.getCorner(i));
                mr.setCornerAt(i, p.getX(), p.getY());
            }

            ec.next();
        }

    }

    /**
     * Replaces the node and edge label providers with RotatedLabelMap wrappers that rewrite label
     * sides for the core's frame, and keeps the originals for restoreLabelKeys; a missing provider
     * is skipped.
     */
    private void saveLabelKeys(LayouterBase hlg) {
        this.savedNodeLabels = hlg.getDataProvider(
                                                    LabelKeys.NODE_KEY);
        if (this.savedNodeLabels != null) {
            this.nodeLabelWrapper = new PartitionOrientation.RotatedLabelMap(
                                                                                    this.savedNodeLabels);
            hlg.addDataProvider(LabelKeys.NODE_KEY, this.nodeLabelWrapper);
        }

        this.savedEdgeLabels = hlg.getDataProvider(
                                                    LabelKeys.EDGE_KEY);
        if (this.savedEdgeLabels != null) {
            this.edgeLabelWrapper = new PartitionOrientation.RotatedLabelMap(
                                                                                    this.savedEdgeLabels);
            hlg.addDataProvider(LabelKeys.EDGE_KEY, this.edgeLabelWrapper);
        }

    }

    /**
     * Passes false, so labels are mapped forward out of the core's frame.
     */
    private void placeLabelsUnrotated(LayouterBase hlg) {
        this.placeLabels(hlg, 0 != 0);
    }

    /**
     * Passes true, so labels use the inverse map, matching the node and edge passes of prepareAll.
     */
    private void placeLabelsRotated(LayouterBase hlg) {
        this.placeLabels(hlg,  1 != 0);
    }

    /**
     * Reads label arrays from two string-keyed providers: node labels go through
     * placeLabelUnrotated, and edge labels go through placeLabelRotated, which also rewrites
     * placement bits. Either provider may be absent, and a null array is skipped; both arrays are
     * cast to NodeLabel[].
     */
    private void placeLabels(LayouterBase hlg, boolean b) {
        CapacityMap nlm = hlg.getDataProvider(
                                                    "LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY");
        if (nlm != null) {
            NodeCursor nc = hlg.nodes();

            while(nc.ok()) {
                NodeLabel[] nl = (NodeLabel[])nlm.get(nc.node());
                if (nl != null && nl.length > 0) {
                    for(int i = 0; i < nl.length; ++i) {
                        this.placeLabelUnrotated(nl[i], b);
                    }
                }

                nc.next();
            }
        }

        CapacityMap elm = hlg.getDataProvider(
                                                    "LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY");
        if (elm != null) {
            EdgeCursor ec = hlg.edges();

            while(ec.ok()) {
                NodeLabel[] el = (NodeLabel[])elm.get(ec.edge());
                if (el != null) {
                    for(int i = 0; i < el.length; ++i) {
                        this.placeLabelRotated(el[i], b);
                    }
                }

                ec.next();
            }
        }

    }

    /**
     * Maps the label's center and its up vector, then derives the corner again from the mapped
     * center and the unchanged size. Example, orientation 2 without the flag, forward: a label at
     * (10, 20) sized 6 by 2 has center (13, 21), which maps to (-13, -21), so the label is placed
     * at (-16, -22).
     */
    private void placeLabelUnrotated(NodeLabel label, boolean mirrored) {
        Point2 center = this.transformPoint(
                                    new Point2(label.getX() + label.getWidth() / 2.0,
                                                     label.getY() + label.getHeight() / 2.0), mirrored);
        Point2 corner = this.transformPoint(
                                     new Point2(label.getBox().getUpX(), label.getBox().getUpY()), mirrored);
        label.getBox().setDirection(corner.x, corner.y);
        label.setLocation(center.getX() - label.getWidth() / 2.0, center.getY() - label.getHeight() / 2.0);
    }

    /**
     * Same as placeLabelUnrotated, plus a rewrite of the placement byte when the orientation's
     * flag is set.
     */
    private void placeLabelRotated(NodeLabel label, boolean mirrored) {
        Point2 center = this.transformPoint(
                                    new Point2(label.getX() + label.getWidth() / 2.0,
                                                     label.getY() + label.getHeight() / 2.0), mirrored);
        Point2 corner = this.transformPoint(
                                     new Point2(label.getBox().getUpX(), label.getBox().getUpY()), mirrored);
        label.getBox().setDirection(corner.x, corner.y);
        boolean isplaced = this.isOrientationAllowed(this.orientation);
        label.setLocation(center.getX() - label.getWidth() / 2.0, center.getY() - label.getHeight() / 2.0);
        if (isplaced) {
            // Swap the 16 and 32 placement bits, keep bit 8 and the low bits
            byte pos = (byte)(label.getPlacement() & 7);
            byte orientation = (byte)(label.getPlacement() & 56);
            if ((orientation & 8) != 0) {
                pos = (byte)(pos | 8);
            }

            if ((orientation & 16) != 0) {
                pos = (byte)(pos | 32);
            }

            if ((orientation & 32) != 0) {
                pos = (byte)(pos | 16);
            }

            label.setPlacement(pos);
        }

    }

    /**
     * On a grouped graph that has a group insets provider, replaces it with a PointMap that remaps
     * each insets value when it is read.
     */
    private void wrapNodeLabels(LayouterBase hlg) {
        CapacityMap ilm = hlg.getDataProvider(
                                                    GroupingKeys.groupInsetsKey);
        if (LayoutFlags.isGrouped(hlg)) {
            if(ilm != null) {
                PartitionOrientation.PointMap il =
                                                                        new PartitionOrientation.PointMap(
                                                                                                                 ilm);
                hlg.addDataProvider(
                                                   GroupingKeys.groupInsetsKey, il);
            }
        }

    }

    /**
     * Wraps the minimum bounds provider in a DimensionMap, so sizes read by the core have width
     * and height swapped whenever the axes are.
     */
    private void wrapEdgeLabels(LayouterBase hlg) {
        CapacityMap elm = hlg.getDataProvider(
                                                    GroupingKeys.minimumBoundsKey);
        if (elm != null) {
            PartitionOrientation.DimensionMap el =
                                                                        new PartitionOrientation.DimensionMap(
                                                                                                                     elm);
            hlg.addDataProvider(
                                                   GroupingKeys.minimumBoundsKey, el);
        }

    }

    /**
     * Puts the original group insets provider back, only when the provider registered now is the
     * PointMap wrapper.
     */
    private void unwrapNodeData(LayouterBase hlg) {
        CapacityMap ilm = hlg.getDataProvider(
                                                    GroupingKeys.groupInsetsKey);
        if (LayoutFlags.isGrouped(hlg)) {
            if(ilm instanceof PartitionOrientation.PointMap) {
                CapacityMap il = ((PartitionOrientation.PointMap)ilm).source;
                hlg.removeDataProvider(
                                                   GroupingKeys.groupInsetsKey);
                hlg.addDataProvider(
                                                   GroupingKeys.groupInsetsKey, il);
            }
        }

    }

    /**
     * Replaces the registered minimum bounds provider with the source of the DimensionMap
     * installed by wrapEdgeLabels.
     */
    private void unwrapEdgeData(LayouterBase hlg) {
        CapacityMap elm = hlg.getDataProvider(
                                                    GroupingKeys.minimumBoundsKey);
        if (elm != null) {
            CapacityMap el = ((PartitionOrientation.DimensionMap)elm).source;
            hlg.removeDataProvider(
                                                   GroupingKeys.minimumBoundsKey);
            hlg.addDataProvider(
                                                   GroupingKeys.minimumBoundsKey, el);
        }

    }

    /**
     * Read-through view of another map: get returns Size values through transformDimension and
     * returns any other value, null included, as it is.
     */
    class DimensionMap extends EdgeFilter {
        CapacityMap source;

        DimensionMap(CapacityMap source) {
            this.source = source;
        }

        @Override
        public Object get(Object node) {
            Object key = this.source.get(node);
            if (key instanceof Size) {
                key = PartitionOrientation.this.transformDimension(
                                                                                 (Size)key);
            }

            return key;
        }
    }

    /**
     * Read-through view that converts each value with Insets.valueOf and remaps the result with
     * transformRectangle; a value that valueOf turns into null stays null.
     */
    class PointMap extends EdgeFilter {
        CapacityMap source;

        PointMap(CapacityMap source) {
            this.source = source;
        }

        @Override
        public Object get(Object node) {
            Insets orig = Insets.valueOf(this.source.get(node));
            return orig != null ? PartitionOrientation.this.transformRectangle(
                                                                                 orig) : orig;
        }
    }

    /**
     * Read-through view of a label provider that remaps each PositionedLabel's side for the core's
     * frame. Any side value other than 1, 2, 4 and 8 is returned unchanged, in every branch.
     */
    public class RotatedLabelMap extends EdgeFilter {
        CapacityMap source;

        RotatedLabelMap(CapacityMap source) {
            this.source = source;
        }

        @Override
        public Object get(Object edge) {
            PositionedLabel pnl = (PositionedLabel)this.source.get(edge);
            // A null label, or one for any side, passes through untouched; mirror carries the
            // label's strong flag over to each replacement.
            if (pnl != null && !pnl.isAnySide()) {
               boolean mirror = pnl.isStrong();
               byte orientation = PartitionOrientation.this.getOrientation();
               // With the flag: orientation 1 maps sides 1, 2, 4, 8 to 8, 4, 2, 1; orientation 3
               // maps them to 4, 8, 1, 2; orientation 2 swaps 1 and 2 and keeps 4 and 8;
               // orientation 0 keeps 1 and 2 and swaps 4 and 8.
               if (PartitionOrientation.this.isOrientationAllowed(
                                                                                 orientation)) {
                  byte llp2;
                  switch(orientation) {
                  case 1:
                     byte llp1 = pnl.getSide();
                     if (llp1 == 1) {
                        return PositionedLabel.create((byte) 8,
                                                                          mirror);
                     }

                     if (llp1 == 2) {
                        return PositionedLabel.create((byte) 4,
                                                                          mirror);
                     }

                     if (llp1 == 4) {
                        return PositionedLabel.create((byte) 2,
                                                                          mirror);
                     }

                     if (llp1 == 8) {
                        return PositionedLabel.create((byte) 1,
                                                                          mirror);
                     }
                  case 3:
                     llp2 = pnl.getSide();
                     if (llp2 == 1) {
                        return PositionedLabel.create((byte) 4,
                                                                          mirror);
                     }

                     if (llp2 == 2) {
                        return PositionedLabel.create((byte) 8,
                                                                          mirror);
                     }

                     if (llp2 == 4) {
                        return PositionedLabel.create((byte) 1,
                                                                          mirror);
                     }

                     if (llp2 == 8) {
                        return PositionedLabel.create((byte) 2,
                                                                          mirror);
                     }
                  case 2:
                     llp2 = pnl.getSide();
                     if (llp2 == 1) {
                        return PositionedLabel.create((byte) 2,
                                                                          mirror);
                     }

                     if (llp2 == 2) {
                        return PositionedLabel.create((byte) 1,
                                                                          mirror);
                     }

                     if (llp2 == 4 || llp2 == 8) {
                        return pnl;
                     }
                  default:
                     llp2 = pnl.getSide();
                     if (llp2 == 1 || llp2 == 2) {
                        return pnl;
                     }

                     if (llp2 == 4) {
                        return PositionedLabel.create((byte) 8,
                                                                          mirror);
                     }

                     if (llp2 == 8) {
                        return PositionedLabel.create((byte) 4,
                                                                          mirror);
                     }

                     return pnl;
                  }
               } else {
                  // Without the flag: orientation 1 maps sides 1, 2, 4, 8 to 4, 8, 2, 1;
                  // orientation 3 maps them to 8, 4, 1, 2; orientation 2 swaps 1 with 2 and 4 with
                  // 8; orientation 0 has no case, so the label is kept.
                  switch(orientation) {
                  case 1:
                     byte llp3 = pnl.getSide();
                     if (llp3 == 1) {
                        return PositionedLabel.create((byte) 4,
                                                                          mirror);
                     }

                     if (llp3 == 2) {
                        return PositionedLabel.create((byte) 8,
                                                                          mirror);
                     }

                     if (llp3 == 4) {
                        return PositionedLabel.create((byte) 2,
                                                                          mirror);
                     }

                     if (llp3 == 8) {
                        return PositionedLabel.create((byte) 1,
                                                                          mirror);
                     }
                  case 3:
                     llp3 = pnl.getSide();
                     if (llp3 == 1) {
                        return PositionedLabel.create((byte) 8,
                                                                          mirror);
                     }

                     if (llp3 == 2) {
                        return PositionedLabel.create((byte) 4,
                                                                          mirror);
                     }

                     if (llp3 == 4) {
                        return PositionedLabel.create((byte) 1,
                                                                          mirror);
                     }

                     if (llp3 == 8) {
                        return PositionedLabel.create((byte) 2,
                                                                          mirror);
                     }
                  case 2:
                     llp3 = pnl.getSide();
                     if (llp3 == 1) {
                        return PositionedLabel.create((byte) 2,
                                                                          mirror);
                     }

                     if (llp3 == 2) {
                        return PositionedLabel.create((byte) 1,
                                                                          mirror);
                     }

                     if (llp3 == 4) {
                        return PositionedLabel.create((byte) 8,
                                                                          mirror);
                     }

                     if (llp3 == 8) {
                        return PositionedLabel.create((byte) 4,
                                                                          mirror);
                     }
                  }
               }
            }

            return pnl;
        }
    }

    /**
     * Handle passed to the LayoutCell hooks; each call reads the outer object's current
     * orientation and flags rather than a snapshot.
     */
    public final class PointTransform {
        PointTransform() {
        }

        public Point2 transform(Point2 pt) {
            return PartitionOrientation.this.transformPoint(pt);
        }

        public Point2 inverseTransform(Point2 pt) {
            return PartitionOrientation.this.inverseTransformPoint(pt);
        }
    }
}
