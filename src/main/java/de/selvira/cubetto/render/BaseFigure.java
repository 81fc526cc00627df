package de.selvira.cubetto.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import app.geom.Bounds;
import app.labeling.BaseLabelIndex;
import app.labeling.LabelAnchor;
import app.labeling.LabelBox;
import app.labeling.LabelNode;
import app.labeling.LayouterBase;
import app.labeling.PointPlacer;
import app.labeling.Rect2;

import collect.linked.Node;

import de.selvira.cubetto.e3.PresentationObject;

import java.util.List;

public class BaseFigure extends ObjectRenderer {
    public static final StyledPaint outlinePaint;
    /**
     * Shared scratch rectangles: reused by every instance, so these methods are only safe from one
     * thread and the results must be used before the next call.
     */
    private static RectF tempBounds = new RectF();
    private static RectF hitBounds = new RectF();
    private static RectF selectionBounds = new RectF();

    // shared paint for the highlight drawn behind selected figures
    static {
        outlinePaint = new StyledPaint();
        outlinePaint.setStrokeWidth(3.0f);
        outlinePaint.setStyle(Paint.Style.FILL);
        outlinePaint.setShadowLayer(2.0f, -1.0f, 1.0f, Color.DKGRAY);
        outlinePaint.setPrimaryColor(Color.DKGRAY);
    }

    private boolean filled;
    private boolean customRender;

    private Node host;

    // to capture creation size
    private FloatPair size;

    // label text block drawn with this figure
    private TextBlock selection;

    public BaseFigure(Node n, PresentationObject po) {
        super(po);

        host = n;
    }

    /**
     * Retrieve the current host node
     *
     * @return Current host node
     */
    public Node getHost() {
        return host;
    }

    /**
     * Get the selection text block for this shape
     *
     * @return text selection block of this shape
     */
    public TextBlock getSelection() {
        return selection;
    }

    /**
     * Get label bounds of this object
     *
     * @return label bounds
     */
    public final RectF getPathBounds() {
        RectF tmp = new RectF();

        fillPathBounds(tmp);
        return tmp;
    }

    /**
     * Calculates the bounds of the shape.
     *
     * @return A bounding box for the shape
     */
    public final RectF getBounds2() {
        RectF tmp = new RectF();

        fillBounds(tmp);
        return tmp;
    }

    public void moveLeft() {
    }

    public void moveUp() {
    }

    public void moveRight() {
    }

    public void moveDown() {
    }

    public boolean isSelectable() {
        return true;
    }

    public boolean canMoveLeft() {
        return false;
    }

    public boolean canMoveRight() {
        return false;
    }

    public boolean canMoveUp() {
        return false;
    }

    public boolean canMoveDown() {
        return false;
    }

    public Bounds computeTransform(LabelNode spec, LabelBox placement) {
        return spec.getModel().createLabelRealizer(spec.getGeometry().getSize(), placement, spec.getOwnerKey());
    }

    /**
     * Places the label of the host node, sized to the text block, if this
     * object has a name.
     *
     * @param distanceIndex distance parameter of the label placement
     * @param angleDeg angle parameter of the label placement
     */
    public void addCoordinate(int distanceIndex, double angleDeg) {
        if(getObjectName()== null || getObjectName().length() == 0) {
            return;
        }

        // Relies on prepare() having created the selection block; a name without a prepared
        // selection throws here.
        addCoordinate(distanceIndex, angleDeg, selection.getBounds());
    }

    /**
     * Creates the label of the host node, or resizes the existing one, to
     * the size of the given rectangle.
     *
     * @param distanceIndex distance parameter of the label placement
     * @param angleDeg angle parameter of the label placement
     * @param rect Rectangle that determines the size of the label
     */
    public void addCoordinate(int distanceIndex, double angleDeg, RectF rect) {
        if (host == null) {
            return;
        }

        // Widen by 5 on each side for padding; this changes the caller's rectangle.
        rect.inset(-5, 0);
        Bounds bounds = new Bounds(0, 0, rect.width(), rect.height());
        LabelNode[] anchors = ((BaseLabelIndex) host.getGraph()).getLabelNodes(host);
        // No label yet: create one; an existing first label is resized only when it is a
        // LabelAnchor, other kinds are left as they are.
        if(anchors == null || anchors.length == 0) {
            PointPlacer model = new PointPlacer(distanceIndex, angleDeg);

            LabelAnchor anchor = new LabelAnchor(model, null, bounds, host);
            ((BaseLabelIndex) host.getGraph()).setNodeLabel(host, anchor);
        } else if(anchors[0] instanceof LabelAnchor) {
            LabelAnchor anchor = (LabelAnchor)anchors[0];
            anchor.getGeometry().setAnchor(bounds.getAnchor());
            anchor.getGeometry().setSize(bounds.getSize());
        }
    }

    @Override
    public void drawContent(Canvas canvas, boolean preview) {
        drawContent2(canvas, preview);
        drawSelection(canvas, preview);
    }

    public void setSize(FloatPair size) {
        this.size = size;
        if (host != null) {
            ((LayouterBase)host.getGraph()).setLabelSize(host, size.first, size.second);
        }
    }

    public void setSelection(TextBlock block) {
        selection = block;
    }

    /**
     * Controls whether this figure draws its fill.
     *
     * @param filled
     *          TRUE = fill shape
     */
    public void setFillEnabled(boolean filled) {
        this.filled = filled;
    }

    @Override
    public boolean intersects(RectF rect, ShapeUtils.IntersectionMode mode) {
        if (mode == ShapeUtils.IntersectionMode.kSimpleIntersection) {
            fillBounds(hitBounds);
            // Hit box is the shape bounds grown by 10 on each side; a miss still counts as a hit
            // if the label text area is touched.
            hitBounds.inset(-10, -10);

            if (RectF.intersects(rect, hitBounds)) {
                return true;
            }

            if (selection != null && selection.hasText()) {
                fillPathBounds(selectionBounds);
                return RectF.intersects(rect, selectionBounds);
            }

            return false;
        } else {
            // complex mode, perform path intersection tests
            if (selection != null && selection.hasText()) {
                // In path mode a figure with label text is hit either on its exact outline or
                // anywhere in the label box.
                if (ShapeUtils.overlapsPath(rect, getShape(), true)) {
                    return true;
                }

                fillPathBounds(selectionBounds);
                return RectF.intersects(rect, selectionBounds);
            }

            return ShapeUtils.overlapsPath(rect, getShape(), true);
        }
    }

    /**
     * Draw the filled interior of this figure, we use the GRAY color
     * for selections
     *
     * @param canvas Canvas to draw on
     * @param selected TRUE if this figure is currently selected
     */
    protected void drawFigure(Canvas canvas, boolean selected) {
        if (getFillColor() == Color.TRANSPARENT) {
            // no color, then do not do anything
            return;
        }

        // The selection highlight is drawn first so the fill paints over it; its width and shadow
        // offset grow with the scale, e.g. scale 2 gives width 4 and offset (-2, 2).
        if (selected) {
            // draw color background
            outlinePaint.setStrokeWidth(getScale() + 2);
            outlinePaint.setShadowLayer(2.0f, -(getScale() / 2) - 1, (getScale() / 2) + 1, Color.GRAY);

            canvas.drawPath(getShape(), outlinePaint);
        }

        if (customRender) {
            drawStroke(canvas);
        } else {
            canvas.drawPath(getShape(), getFillPaint());

            if (filled) {
                drawFill(canvas);
            }
        }
    }

    @Override
    public void fillOutlineBounds(RectF r) {
        computeBounds(r);
        r.inset(-10, -10);
    }

    /**
     * Flag that this shape does provide a custom drawing
     *
     * @param customRender TRUE if this shape is capable of doing a custom draw
     */
    public void setCustomRender(boolean customRender) {
        this.customRender = customRender;
    }

    public void drawContent2(Canvas canvas, boolean preview) {
        // The highlight is only drawn when there is a fill; a transparent figure would return
        // before drawing it anyway.
        drawFigure(canvas, preview && getFillColor() != Color.TRANSPARENT);
        drawBorder(canvas, preview);
    }

    public void drawSelection(Canvas canvas, boolean preview) {
        if (selection != null && selection.hasText()) {
            fillPathBounds(tempBounds);
            selection.setBounds(tempBounds);
            selection.draw(canvas, preview);
        }
    }

    /**
     * Calculates the bounds of the host's label, falling back to the
     * shape bounds.
     *
     * @param out receives the bounding box
     */
    public void fillPathBounds(RectF out) {
        if (host == null) {
            fillBounds(out);
            return;
        }

        LayouterBase layout = (LayouterBase)host.getGraph();
        LabelBox r = layout.getLabelBox(host);

        LabelNode[] anchors = layout.getLabelNodes(host);
        for (LabelNode anchor : anchors) {
            Bounds bounds = computeTransform(anchor, r);
            double w = bounds.getWidth();
            double h = bounds.getHeight();
            double x = bounds.getAnchorX();
            double y = bounds.getAnchorY();
            double upX = bounds.getUpX();
            double upY = bounds.getUpY();

            // corners of the rotated label box
            double x1 = x + upX * h;
            // (x, y) is the anchor corner; the up vector times height gives the opposite corner
            // along the up side, and the perpendicular (-upY, upX) times width gives the other
            // two; the min/max of the four corners is the axis-aligned box.
            double y1 = y + upY * h;
            double x2 = x1 - upY * w;
            double y2 = y1 + upX * w;
            double x3 = x - upY * w;
            double y3 = y + upX * w;

            double minx = Math.min(Math.min(x, x1), Math.min(x2, x3));
            double maxx = Math.max(Math.max(x, x1), Math.max(x2, x3));
            double miny = Math.min(Math.min(y, y1), Math.min(y2, y3));
            double maxy = Math.max(Math.max(y, y1), Math.max(y2, y3));

            // use the first label that is at least 1 pixel wide
            if (!Double.isNaN(minx) && !(maxx - minx < 1)) {
                out.set((float)minx, (float)miny, (float)maxx,
                    (float)maxy);
                return;
            }
        }

        // no usable label, fall back to the shape bounds
        fillBounds(out);
    }

    /**
     * Draw the border of this figure
     *
     * @param canvas Canvas to draw the border in
     * @param selected is this object currently selected?
     */
    protected void drawBorder(Canvas canvas, boolean selected) {
        if (getStrokeColor() == Color.TRANSPARENT) {
            // no color, then do not do anything
            return;
        }

        // disable antialiasing unless selected
        if (!selected) {
            // The stroke paint is shared with later draws, so antialiasing is switched back on
            // after the path is drawn.
            getStrokePaint().setAntiAlias(false);
        }

        canvas.drawPath(getShape(), getStrokePaint());

        // re-enable antialiasing again
        if (!selected) {
            getStrokePaint().setAntiAlias(true);
        }
    }

    /**
     * Calculates the bounds of the shape.
     * Initial bounds must have been set before!
     *
     * @param out A bounding box for the shape
     */
    public void fillBounds(RectF out) {
        if (host != null) {
            LabelBox v = ((LayouterBase)host.getGraph()).getLabelBox(host);
            out.set((float)v.getX(), (float)v.getY(),
                (float)(v.getX() + v.getWidth()),
                (float)(v.getY() + v.getHeight()));
        } else {
            // Without a host the bounds come from the size set in prepare(); called before that,
            // size is null.
            out.set(0, 0, size.first, size.second);
        }
    }

    @Override
    public void prepare() {
        // Default size 75 x 37.5 is set before super.prepare() so the layout already has a label
        // size when preparation runs.
        setSize(new FloatPair(75, 37.5f));
        super.prepare();

        selection = new TextBlock();
        // The text block is created after the size, since its bounds come from the label or shape
        // bounds.
        selection.setBounds(getPathBounds());
        selection.setText(getObjectName());
        selection.setColor(Color.BLACK);

        filled = false;
        customRender = false;
        setScale(1.0f);
    }

    public FloatPair getSize() {
        return size;
    }

    @Override
    public List<PointF> fetchPoints() {
        List<PointF> points = super.fetchPoints();
        if (points == null) {
            return null;
        }

        if (host != null) {
            // Two points give the top-left and bottom-right corners, e.g. (10, 20) and (85, 57.5)
            // give a 75 x 37.5 box at (10, 20); with fewer, the stored size is used.
            if (points.size() > 1) {
                // update host bounds
                PointF a = points.get(0);
                PointF b = points.get(1);
                BaseLabelIndex layout = (BaseLabelIndex) host.getGraph();
                LabelBox labelPlacement = layout.getLabelBox(host);
                if (labelPlacement == null) {
                    Rect2 newPlacement = new Rect2(a.x, a.y, b.x - a.x, b.y - a.y);
                    layout.setNodeBounds(host, newPlacement);
                } else {
                    labelPlacement.setLocation(a.x, a.y);
                    labelPlacement.setSize(b.x - a.x, b.y - a.y);
                }
            } else {
                ((LayouterBase)host.getGraph()).setLabelSize(host, size.first, size.second);
            }
        }

        return points;
    }
}
