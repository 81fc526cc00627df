/*
 * Draws a connection between diagram elements as a polyline whose points come from an Edge's
 * layout (source point, the realizer's corners, target point), or as a short horizontal default
 * line when there is no edge. The points are cached in cachedPoints: prepare empties the cache,
 * releaseShape drops it, and getConnectorPoints refills it, so createShape, the bounds methods and
 * the end-shape drawing all read the same list. Labels go through three steps: prepare builds a
 * TextBlock for each non-empty top, bottom and name text, attachLabels turns those blocks into
 * features registered on the edge's graph, and drawLabels asks the layouter where each feature was
 * placed. fetchPoints writes edited points back into the layouter. attachLabels expects prepare to
 * have run, since createFeature reads the bounds of the blocks prepare creates.
 */
package de.selvira.cubetto.render;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.shape.Shape;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.PresentationProperty;

import collect.linked.Edge;
import app.geom.Bounds;
import app.geom.Point2;
import app.labeling.AreaPlacer;
import app.labeling.BaseLabelIndex;
import app.labeling.EdgeLabelGeometry;
import app.labeling.Feature;
import app.labeling.LabelPlacer;
import app.labeling.LabelShape2;
import app.labeling.LayouterBase;
import app.labeling.MutableFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * Shape that connects with other shapes to visualize a connection between different elements in the diagram.
 */
public class ConnectorShape extends ObjectRenderer {

    /**
     * Reused by drawLabels for each label in turn; being static, it is shared by every connector.
     */
    private static RectF scratchBounds = new RectF();
    /**
     * Holds the padded bounds used by the simple intersection test.
     */
    private static RectF scratchBounds2 = new RectF();
    /**
     * Null after releaseShape and empty after prepare; with an edge, getConnectorPoints treats
     * both as not yet computed.
     */
    List<PointF> cachedPoints;
    private Shape sourceShape;
    private Shape targetShape;
    /**
     * Length of the default line used without an edge; prepare sets 35, which gives the points
     * (5,15) and (30,15).
     */
    float gap;
    /**
     * Zero draws sharp bends; a positive value makes createShape round every inner point.
     */
    private float cornerRadius;
    private Feature nameFeature;
    private TextBlock nameBlock;
    /**
     * Used only for the name feature; prepare sets it when the object has a name.
     */
    private LabelPlacer labelPlacer;
    private Feature topFeature;
    private TextBlock topBlock;
    private Feature bottomFeature;
    private TextBlock bottomBlock;
    /**
     * May be null, in which case the default line is drawn and label features are not placed by a
     * layouter.
     */
    private Edge edge;

    public ConnectorShape(Edge edge, final PresentationObject po) {
        super(po);
        this.edge = edge;
    }

    /**
     * Locate the target object pointed out by the link for the given source object.
     *
     * @param linkName link name
     * @param po_source source object
     */
    public static PresentationObject findLinkedObject(final String linkName, final PresentationObject po_source) {
        // A null source yields null rather than failing.
        if (po_source == null) {
            return null;
        }
        // The first property whose type key name equals linkName and which has a destination wins;
        // a match without a destination is skipped so a later one can still be used.
        for (final PresentationProperty pp : po_source.getPresentationProperties()) {
            final String pptName = pp.getPresentationPropertyType().getName("key");
            if (linkName.equals(pptName)) {
                if (pp.getDestination() == null) {
                    continue;
                }
                return pp.getDestination().getPresentationObject();
            }
        }
        return null;
    }

    private Bounds computeFeatureBounds(final LayouterBase layouter, final Edge edge, final Feature feature) {
        // The placer works from the label size, the edge realizer and the label boxes of both end
        // nodes, keyed by the feature's owner.
        return feature.getPlacer().computeLabel(feature.getGeometry().getSize(), layouter.getEdgeRealizer(edge), layouter.getLabelBox(edge.source()),
                layouter.getLabelBox(edge.target()), feature.getOwnerKey());
    }

    /**
     * Draw a head shape object on this connector.
     */
    private void drawEndShape(final Canvas canvas, final PointF p1, final PointF p2, final Shape shape) {
        // Aligns the shape to the segment from p1 towards p2 with p1 as the anchor, so the head
        // sits on the end point and faces along the line.
        final Matrix alignMatrix1 = ShapeUtils.createArrowMatrix(p1.x, p1.y, p2.x, p2.y, p1.x, p1.y);
        final CubettoPath arrowHeadPath = shape.getPath().transformedCopy(alignMatrix1);
        // Fill and stroke are each skipped when their colour is 0, i.e. fully transparent.
        if (shape.getFillColor() != 0) {
            canvas.drawPath(arrowHeadPath, shape.getFillPaint());
        }
        if (shape.getStrokeColor() != 0) {
            canvas.drawPath(arrowHeadPath, shape.getStrokePaint(getScale()));
        }
    }

    /**
     * Return the connector's end point (last one).
     */
    public PointF getLastPoint() {
        final List<PointF> points = getConnectorPoints();
        // A fresh (0,0) point is returned when the list is null or empty, so callers never receive
        // null.
        if (points != null && points.size() > 0) {
            return points.get(points.size() - 1);
        }
        else {
            return new PointF(0, 0);
        }
    }

    public Edge getEdge() {
        return edge;
    }

    public TextBlock getBottomBlock() {
        return this.bottomBlock;
    }

    protected String bottomText() {
        return null;
    }

    /**
     * Return the shape drawn at the connector's start.
     */
    public Shape getSourceShape() {
        return this.sourceShape;
    }

    /**
     * Create a list of control points from SRC -> DST based on the edge layout, or a default
     * horizontal line if there is no edge.
     */
    public List<PointF> getConnectorPoints() {
        // A non-empty cache is returned as is; an empty or null cache leads to recomputation.
        if (cachedPoints != null && cachedPoints.size() > 0) {
            return cachedPoints;
        }
        if (edge != null) {
            final List<PointF> points = new ArrayList<PointF>();
            // The edge's source node graph must be a LayouterBase, or the cast fails.
            final LayouterBase layouter = (LayouterBase) edge.source().graph();
            final LabelShape2 lshape = layouter.getEdgeRealizer(edge);
            final Point2 source = layouter.getSourcePoint(edge);
            points.add(new PointF((float) source.x, (float) source.y));
            // Order matters for drawing: source point first, then each realizer corner by index,
            // then the target point.
            for (int i = 0; i < lshape.getCount(); i++) {
                final Point2 p = lshape.getCorner(i);
                points.add(new PointF((float) p.x, (float) p.y));
            }
            final Point2 target = layouter.getTargetPoint(edge);
            points.add(new PointF((float) target.x, (float) target.y));
            // Applied before caching, so the cache holds the simplified list.
            ShapeUtils.simplifyPoints(points);
            return cachedPoints = points;
        }
        else {
            // Without an edge, a null cache is replaced and an empty one gets the default line at
            // y 15; once filled, later gap changes have no effect until the cache is cleared
            // again.
            if (cachedPoints == null) {
                cachedPoints = new ArrayList<PointF>();
            }
            if (cachedPoints.size() == 0) {
                cachedPoints.add(new PointF(5.0f, 15.0f));
                cachedPoints.add(new PointF(gap - 5.0f, 15.0f));
            }
            return cachedPoints;
        }
    }

    /**
     * Return the shape drawn at the connector's end.
     */
    public Shape getTargetShape() {
        return this.targetShape;
    }

    /**
     * Return the connector's start point (first one).
     */
    public PointF getFirstPoint() {
        final List<PointF> points = getConnectorPoints();
        if (points != null && points.size() > 0) {
            return points.get(0);
        }
        else {
            return new PointF(0, 0);
        }
    }

    /**
     * A label if any that should be displayed above the connection.
     *
     * @return label text
     */
    protected String topText() {
        return null;
    }

    /**
     * Connectors are never movable.
     */
    public boolean isMovable() {
        return false;
    }

    /**
     * Whether the move-up action applies; connector types that reverse their link answer true.
     */
    public boolean canMoveUp() {
        return false;
    }

    /**
     * Move-up action of the editor; nothing by default.
     */
    public void moveUp() {
    }

    public void removeFromLayouter() {
        // Both the edge and its graph must exist; the edge field itself is kept.
        if (this.edge != null) {
            if (this.edge.graph() != null) {
                this.edge.graph().removeEdge(this.edge);
            }
        }
    }

    protected MutableFeature createFeature(final String text, final TextBlock textBlock, final LabelPlacer placer) {
        // Null or empty text yields no feature, so attachLabels simply leaves that label out.
        if (text != null && text.length() > 0) {
            final RectF bounds = textBlock.getBounds();
            // Negative inset widens the block by 5 on each side, e.g. a 60 by 14 block gives a 70
            // by 14 label geometry at the origin.
            bounds.inset(-5.0f, 0.0f);
            final Bounds labelBounds = new Bounds(0.0, 0.0, bounds.width(), bounds.height());
            final MutableFeature feature = new MutableFeature();
            feature.setGeometry(labelBounds);
            feature.setPlacer(placer);
            return feature;
        }
        else {
            return null;
        }
    }

    /**
     * Draw the connector line, its end shapes and its labels.
     */
    @Override
    public void drawContent(final Canvas canvas, final boolean reuse) {
        // The line is skipped for a transparent stroke colour; end shapes and labels are drawn
        // afterwards so they sit on top of it.
        if (this.getStrokeColor() != 0) {
            canvas.drawPath(this.getShape(), this.getStrokePaint());
        }
        this.drawEndShapes(canvas, reuse);
        this.drawLabels(canvas, reuse);
    }

    @Override
    public void computeBounds(final RectF rect) {
        // Bounds come from the connector points and are then grown to make room for the end
        // shapes.
        ShapeUtils.computeBoundsInto(this.getConnectorPoints(), rect);
        this.inflateBounds(rect);
    }

    public void setSourceShape(final Shape sourceShape) {
        this.sourceShape = sourceShape;
    }

    public void setEdge(final Edge edge) {
        this.edge = edge;
    }

    public void setLabelPlacer(final AreaPlacer labelPlacer) {
        this.labelPlacer = labelPlacer;
    }

    protected void fillFeatureBounds(final Feature feature, final RectF rect) {
        // The empty rectangle is the signal drawLabels uses to skip a label.
        if (feature == null) {
            rect.set(ShapeUtils.EMPTY_RECT);
            return;
        }
        final LayouterBase layouter = (LayouterBase) edge.graph();
        final Bounds lbounds = this.computeFeatureBounds(layouter, edge, feature);
        // axis-aligned bounds of the label's rotated rectangle
        // The length runs along the up vector (the label's height), the height across it.
        final double height = lbounds.getWidth();
        final double length = lbounds.getHeight();
        final double x = lbounds.getAnchorX();
        final double y = lbounds.getAnchorY();
        final double labelTx = lbounds.getUpX();
        final double labelTy = lbounds.getUpY();
        // The four corners are the anchor, the anchor moved along the up vector by length, that
        // point moved across by height, and the anchor moved across by height; e.g. anchor
        // (10,50), up (0,-1), width 40 and height 12 give corners (10,38), (50,38), (50,50), so
        // the rectangle is left 10, top 38, right 50, bottom 50.
        final double h1p = y + labelTy * length;
        final double l1p = x + labelTx * length;
        final double h2p = h1p + labelTx * height;
        final double l2p = l1p - labelTy * height;
        final double h3p = y + labelTx * height;
        final double l3p = x - labelTy * height;
        final float left = (float) Math.min(Math.min(x, l1p), Math.min(l2p, l3p));
        final float right = (float) Math.max(Math.max(x, l1p), Math.max(l2p, l3p));
        final float top = (float) Math.min(y, Math.min(h1p, Math.min(h2p, h3p)));
        final float bottom = (float) Math.max(y, Math.max(h1p, Math.max(h2p, h3p)));
        rect.set(left, top, right, bottom);
    }

    /**
     * Labels count as part of the connector in the intersection test.
     */
    @Override
    public boolean intersects(final RectF rect1, final ShapeUtils.IntersectionMode mode) {
        // Any label with text whose bounds meet the rectangle counts as a hit before the line
        // itself is tested.
        if (intersectsBlock(rect1, this.nameBlock)) {
            return true;
        }
        if (intersectsBlock(rect1, this.topBlock)) {
            return true;
        }
        if (intersectsBlock(rect1, this.bottomBlock)) {
            return true;
        }
        // The simple test grows the bounds by 10 on every side, so a flat line still has a 20 unit
        // tall hit area; other modes test overlap with the actual path.
        if (mode == ShapeUtils.IntersectionMode.kSimpleIntersection) {
            this.computeBounds(scratchBounds2);
            scratchBounds2.inset(-10.0f, -10.0f);
            return RectF.intersects(rect1, scratchBounds2);
        }
        return ShapeUtils.overlapsPath(rect1, this.getShape(), false);
    }

    public boolean intersectsBlock(final RectF rect1, final TextBlock textBlock) {
        // A missing block or one without text never counts as a hit.
        if (textBlock == null) {
            return false;
        }
        if (!textBlock.hasText()) {
            return false;
        }
        return RectF.intersects(rect1, textBlock.getBounds());
    }

    public PresentationObject resolveSource(final PresentationObject po) {
        return null;
    }

    public void setGap(final float gap) {
        this.gap = gap;
    }

    protected void drawEndShapes(final Canvas canvas, final boolean reuse) {
        // draw head shape
        if (this.sourceShape != null) {
            final List<PointF> points = this.getConnectorPoints();
            final PointF p1 = points.get(0);
            final PointF p2 = points.get(1);
            this.drawEndShape(canvas, p1, p2, this.sourceShape);
        }
        // draw tail shape
        if (this.targetShape != null) {
            final List<PointF> points = this.getConnectorPoints();
            final PointF p1 = points.get(points.size() - 1);
            final PointF p2 = points.get(points.size() - 2);
            this.drawEndShape(canvas, p1, p2, this.targetShape);
        }
    }

    public void setTargetShape(final Shape targetShape) {
        this.targetShape = targetShape;
    }

    /**
     * Resolve the destination object of this connector; none by default.
     */
    public PresentationObject resolveTarget(final PresentationObject po) {
        return null;
    }

    public void setCornerRadius(final int cornerRadius) {
        // The integer radius is stored as a float for the curve maths in createShape.
        this.cornerRadius = cornerRadius;
    }

    protected void drawLabels(final Canvas canvas, final boolean reuse) {
        // draw labels if any
        if (this.nameBlock != null) {
            // Bounds are recomputed from the layouter on every draw and written into the block
            // before drawing; a label whose bounds come back empty is not drawn.
            this.fillNameBounds(scratchBounds);
            if (!ShapeUtils.EMPTY_RECT.equals(scratchBounds)) {
                this.nameBlock.setBounds(scratchBounds);
                this.nameBlock.draw(canvas, reuse);
            }
        }
        if (this.topBlock != null) {
            this.fillTopBounds(scratchBounds);
            if (!ShapeUtils.EMPTY_RECT.equals(scratchBounds)) {
                this.topBlock.setBounds(scratchBounds);
                this.topBlock.draw(canvas, reuse);
            }
        }
        if (this.bottomBlock != null) {
            this.fillBottomBounds(scratchBounds);
            if (!ShapeUtils.EMPTY_RECT.equals(scratchBounds)) {
                this.bottomBlock.setBounds(scratchBounds);
                this.bottomBlock.draw(canvas, reuse);
            }
        }
    }

    @Override
    public void computePointBounds(final RectF rect) {
        // Uses the inherited points field, which updatePoints fills from the presentation object,
        // not the cached connector points.
        ShapeUtils.computeBoundsInto(this.points, rect);
        this.inflateBounds(rect);
    }

    public RectF inflateBounds(final RectF rect) {
        // Starts from the rectangle's height, at least 2; a source shape's height replaces it
        // outright, while a target shape's height is used only when larger.
        int minHeight = (int) Math.max(rect.height(), 2.0f);
        if (this.sourceShape != null) {
            minHeight = (int) this.sourceShape.getHeight();
        }
        if (this.targetShape != null && this.targetShape.getHeight() > minHeight) {
            minHeight = (int) this.targetShape.getHeight();
        }
        // The vertical half uses integer division, e.g. a 9 unit tall target shape grows the
        // rectangle by 4 above and below, while the horizontal growth equals the scale.
        rect.inset(-this.getScale(), -minHeight / 2);
        return rect;
    }

    protected void fillBottomBounds(final RectF rect) {
        this.fillFeatureBounds(this.bottomFeature, rect);
    }

    protected void fillTopBounds(final RectF rect) {
        this.fillFeatureBounds(this.topFeature, rect);
    }

    protected void fillNameBounds(final RectF rect) {
        this.fillFeatureBounds(this.nameFeature, rect);
    }

    @Override
    public int getRendererType() {
        return 5;
    }

    @Override
    public List<PropertyLink> getChildRenderers() {
        // Child renderers are the property chains that PropertyLink finds for this connector.
        return PropertyLink.findChains(this);
    }

    @Override
    public void prepare() {
        // Emptying the cache forces the points to be rebuilt; gap, scale and corner radius are
        // reset to their defaults on every prepare.
        this.cachedPoints = new ArrayList<PointF>();
        super.prepare();
        this.setGap(35.0f);
        this.setScale(1.0f);
        this.cornerRadius = 0.0f;
        final String topText = this.topText();
        // A block is created only for non-empty text, each centred with a text width of 100.
        if (topText != null && topText.length() > 0) {
            (this.topBlock = new TextBlock()).setHorizontalAlign(TextBlock.HorizontalAlign.Center);
            this.topBlock.setTextWidth(topText, 100.0f);
        }
        final String bottomText = this.bottomText();
        if (bottomText != null && bottomText.length() > 0) {
            (this.bottomBlock = new TextBlock()).setHorizontalAlign(TextBlock.HorizontalAlign.Center);
            this.bottomBlock.setTextWidth(bottomText, 100.0f);
        }
        final String objectName = this.getObjectName();
        if (objectName != null && objectName.length() > 0) {
            (this.nameBlock = new TextBlock()).setHorizontalAlign(TextBlock.HorizontalAlign.Center);
            this.nameBlock.setTextWidth(objectName, 100.0f);
            // The name placer is replaced only when a name exists.
            this.labelPlacer = new EdgeLabelGeometry((byte) 0);
        }
    }

    @Override
    public void releaseShape() {
        super.releaseShape();
        // The next getConnectorPoints call rebuilds the list from the edge, or creates a new
        // default list when there is no edge.
        this.cachedPoints = null;
    }

    /**
     * The first point starts the path, the last point is a plain line end, and only inner points
     * are rounded.
     */
    @Override
    public CubettoPath createShape() {
        final List<PointF> points = this.getConnectorPoints();
        final CubettoPath path = new CubettoPath();
        for (int i = 0; i < points.size(); ++i) {
            final PointF p1 = points.get(i);
            if (i == 0) {
                path.moveTo(p1.x, p1.y);
            }
            else if (i + 1 < points.size() && this.cornerRadius > 0.0f) {
                // round inner corners with a quadratic curve
                final PointF p2 = points.get(i - 1);
                final PointF p3 = points.get(i + 1);
                final float l1 = (float) Math.sqrt(Math.pow(p2.x - p1.x, 2.0) + Math.pow(p2.y - p1.y, 2.0)) / 2.0f;
                final float l2 = (float) Math.sqrt(Math.pow(p3.x - p1.x, 2.0) + Math.pow(p3.y - p1.y, 2.0)) / 2.0f;
                // The cut length is capped at half of each adjoining segment so the two rounded
                // ends of one segment cannot overlap; e.g. segments 100 and 40 long with radius 30
                // give a cut of 20.
                final float l3 = Math.min(this.cornerRadius, Math.min(l1, l2));
                final PointF p4 = ShapeUtils.pointAlongLine(p1, p2, l3);
                final PointF p5 = ShapeUtils.pointAlongLine(p1, p3, l3);
                path.lineTo(p4.x, p4.y);
                // The bend point itself serves as the curve's control point.
                path.quadTo(p1.x, p1.y, p5.x, p5.y);
            }
            else {
                path.lineTo(p1.x, p1.y);
            }
        }
        return path;
    }

    @Override
    public List<PointF> fetchPoints() {
        final List<PointF> fetchPoints = super.fetchPoints();
        // A null result from the superclass is passed through unchanged.
        if (fetchPoints == null) {
            return null;
        }
        if (this.edge != null && this.cachedPoints.size() > 1) {
            final LayouterBase layouter = (LayouterBase) this.edge.graph();
            final LabelShape2 lshape = layouter.getEdgeRealizer(this.edge);
            // Old bends are cleared first, so the realizer ends up with exactly the inner points
            // fetched here.
            lshape.reset();
            final PointF pStart = fetchPoints.get(0);
            final Point2 sourcePoint = new Point2(pStart.x, pStart.y);
            layouter.setSourcePoint(this.edge, sourcePoint);
            // The loop stops one before the end, so every inner point is written back as a bend.
            for (int i = 1; i < fetchPoints.size() - 1; ++i) {
                final PointF p = fetchPoints.get(i);
                lshape.setOrigin(p.x, p.y);
            }
            final PointF pEnd = fetchPoints.get(fetchPoints.size() - 1);
            final Point2 targetPoint = new Point2(pEnd.x, pEnd.y);
            layouter.setTargetPoint(this.edge, targetPoint);
        }
        return fetchPoints;
    }

    @Override
    public void updatePoints() {
        // The stored points are read before they are overwritten, so computePointBounds still sees
        // the previous set.
        this.points = this.getPresentationObject().getPoints();
        this.getPresentationObject().setPoints(this.getConnectorPoints());
    }

    protected void attachLabels() {
        final List<Feature> features = new ArrayList<Feature>(0);
        // Features are built in name, top, bottom order; each missing text simply leaves its
        // feature null.
        this.nameFeature = this.createFeature(this.getObjectName(), this.nameBlock, this.labelPlacer);
        if (this.nameFeature != null) {
            features.add(this.nameFeature);
        }
        this.topFeature = this.createFeature(this.topText(), this.topBlock, new AreaPlacer(9));
        if (this.topFeature != null) {
            features.add(this.topFeature);
        }
        this.bottomFeature = this.createFeature(this.bottomText(), this.bottomBlock, new AreaPlacer(36));
        if (this.bottomFeature != null) {
            features.add(this.bottomFeature);
        }
        // The graph is updated only when at least one label exists, and must be a BaseLabelIndex
        // for the cast to succeed.
        if (features.size() > 0) {
            final Feature[] array = new Feature[features.size()];
            features.toArray(array);
            ((BaseLabelIndex) this.edge.graph()).setEdgeFeatures(this.edge, array);
        }
    }

    public void onLabelsChanged() {
    }

    public TextBlock getNameBlock() {
        return this.nameBlock;
    }
}
