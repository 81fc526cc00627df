/*
 * Renders a small hand-built diagram and checks figure bounds, connector end points and pixel
 * colours, then separately checks text wrapping and alignment, icon lookup, and the conversion of
 * CubettoPath calls into contour points. The diagram tests build a schema through a DaoSession,
 * link an edge object to two node objects with paired presentation properties, and hand the
 * presentation to TestRenderer. TestRenderer makes Box figures for T_NODE objects and Arrow
 * figures for T_EDGE objects, and Arrow finds its ends by the T_SOURCE and T_DRAIN names the test
 * gives its property types. The path tests need no database and read back only the points returned
 * by toContours.
 */
package de.selvira.cubetto.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import collect.linked.Edge;
import collect.linked.Node;
import de.selvira.cubetto.drawables.DrawableIds;
import de.selvira.cubetto.e3.DaoSession;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Model;
import de.selvira.cubetto.e3.ModelType;
import de.selvira.cubetto.e3.ObjectType;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.PresentationObjectType;
import de.selvira.cubetto.e3.PresentationProperty;
import de.selvira.cubetto.e3.PresentationPropertyType;
import de.selvira.cubetto.e3.PresentationType;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.e3.View;
import de.selvira.cubetto.e3.ViewType;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.shape.TriangleShape;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import shape.contour.Contour;
import shape.contour.ContourPoint;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenderBaseTest {

    /**
     * Robolectric's application context, used for the data manager, the renderers and resource
     * lookups.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set only by the tests that open a shared data manager, so tearDown can close it; the other
     * tests leave it null.
     */
    private DataManager dm;

    @After
    public void tearDown() {
        if (dm != null) {
            dm.close();
        }
    }

    /** A box figure with a blue outline and no fill. */
    public static class Box extends BaseFigure {
        public Box(Node n, PresentationObject po) {
            super(n, po);
        }

        @Override
        public void prepare() {
            // The blue stroke set after the base preparation is what the first test reads back on
            // the box's left edge.
            super.prepare();
            setStrokeColor(Color.BLUE);
        }

        @Override
        public CubettoPath createShape() {
            // The outline is the rectangle of the figure's bounds, so the box is drawn exactly
            // where its stored bounds say.
            return ShapeFactory.rectangle(getBounds2());
        }
    }

    /** A connector from its T_SOURCE to its T_DRAIN object, ending in a red triangle. */
    public static class Arrow extends ConnectorShape {
        public Arrow(Edge e, PresentationObject po) {
            super(e, po);
        }

        @Override
        public PresentationObject resolveSource(PresentationObject po) {
            // Matches the property type the test names T_SOURCE with setName, so the arrow starts
            // at the object linked through that property.
            return findLinkedObject("T_SOURCE", po);
        }

        @Override
        public PresentationObject resolveTarget(PresentationObject po) {
            // Matches the property type named T_DRAIN, so the arrow ends at the second box.
            return findLinkedObject("T_DRAIN", po);
        }

        @Override
        public void prepare() {
            super.prepare();
            setStrokeColor(Color.BLACK);
            // A red-filled triangle as the target end marker; the first test samples a pixel just
            // short of the target centre and expects this red.
            TriangleShape head = new TriangleShape();
            head.setFillColor(Color.RED);
            setTargetShape(head);
        }
    }

    /** Boxes for the node objects, arrows for the edge objects, as a diagram renderer does. */
    static class TestRenderer extends PresentationRenderer {
        TestRenderer(Context context) {
            super(context);
        }

        @Override
        public void attachPresentation(Presentation p) {
            super.attachPresentation(p);
            // Two passes over the objects, so every T_NODE figure exists before the first
            // createEdge call builds an arrow between them.
            for (PresentationObject po : p.getPresentationObjects()) {
                // The key name is the one the test sets with setName(..., "key"); objects with any
                // other key get no figure here.
                if ("T_NODE".equals(po.getPresentationObjectType().getName("key"))) {
                    createRenderer(po, Box.class);
                }
            }
            for (PresentationObject po : p.getPresentationObjects()) {
                if ("T_EDGE".equals(po.getPresentationObjectType().getName("key"))) {
                    createEdge(po, Arrow.class);
                }
            }
        }

        @Override
        protected Node createGraphEdge(ObjectRenderer a, ObjectRenderer b) {
            // Answers with the host node of figure a.
            return ((BaseFigure) a).getHost();
        }
    }

    /**
     * Builds a two-way link: one property on from with the given type and one on to with the
     * inverse type, each pointing at the other as its destination.
     */
    private static void link(DaoSession session, PresentationObject from, PresentationPropertyType type,
            PresentationObject to, PresentationPropertyType inverse) {
        PresentationProperty out = new PresentationProperty();
        out.setPresentationObject(from);
        out.setPresentationPropertyType(type);
        PresentationProperty in = new PresentationProperty();
        in.setPresentationObject(to);
        in.setPresentationPropertyType(inverse);
        // Both properties are inserted before the destinations are set, and the later update calls
        // store the mutual pointers on the rows that now exist.
        session.getPresentationPropertyDao().insert(out);
        session.getPresentationPropertyDao().insert(in);
        out.setDestination(in);
        in.setDestination(out);
        out.update();
        in.update();
    }

    @Test
    public void rendererPlacesFiguresFromBoundsAndDrawsConnectorsWithEndMarkers() {
        // Kept in the field so tearDown closes it even when an assertion fails.
        dm = DataManager.createSharedInstance(context);
        DaoSession session = dm.getDaoSession();
        Project project = new Project();
        session.getProjectDao().insert(project);
        ModelType modelType = new ModelType();
        modelType.setProject(project);
        session.getModelTypeDao().insert(modelType);
        // Two object types for nodes and edges; the edge type carries the source and drain
        // property types and the node type the out property type.
        ObjectType nodeType = ObjectType.create(modelType);
        ObjectType edgeType = ObjectType.create(modelType);
        PropertyType source = PropertyType.create("T_SOURCE", "key", edgeType, 0, 1);
        PropertyType drain = PropertyType.create("T_DRAIN", "key", edgeType, 0, 1);
        PropertyType out = PropertyType.create("T_OUT", "key", nodeType, 0, 1);
        ViewType viewType = new ViewType();
        viewType.setModelType(modelType);
        session.getViewTypeDao().insert(viewType);
        PresentationType presentationType = new PresentationType();
        presentationType.setViewType(viewType);
        session.getPresentationTypeDao().insert(presentationType);
        // The T_NODE and T_EDGE keys are what TestRenderer uses to choose between Box and Arrow.
        PresentationObjectType nodeShape = PresentationObjectType.create(presentationType, nodeType);
        nodeShape.setName("T_NODE", "key");
        PresentationObjectType edgeShape = PresentationObjectType.create(presentationType, edgeType);
        edgeShape.setName("T_EDGE", "key");
        // Named to match Arrow's findLinkedObject lookups.
        PresentationPropertyType sourceLink = PresentationPropertyType.create(edgeShape, source);
        sourceLink.setName("T_SOURCE", "key");
        PresentationPropertyType drainLink = PresentationPropertyType.create(edgeShape, drain);
        drainLink.setName("T_DRAIN", "key");
        PresentationPropertyType outLink = PresentationPropertyType.create(nodeShape, out);
        outLink.setName("T_OUT", "key");

        Model model = new Model();
        model.setModelType(modelType);
        session.getModelDao().insert(model);
        Presentation diagram = Presentation.create(View.create(model, viewType), presentationType);
        PresentationObject a = PresentationObject.create(diagram, nodeShape);
        // Bounds are given as two corners; the assertion below reads them back as left 10, top 20,
        // right 110, bottom 70.
        a.setBounds("{10,20};{110,70}");
        PresentationObject b = PresentationObject.create(diagram, nodeShape);
        b.setBounds("{210,20};{310,70}");
        PresentationObject edge = PresentationObject.create(diagram, edgeShape);
        // The edge's source property points to a and its drain property to b, each answered on the
        // node side by a T_OUT property.
        link(session, edge, sourceLink, a, outLink);
        link(session, edge, drainLink, b, outLink);

        TestRenderer renderer = new TestRenderer(context);
        renderer.attachPresentation(diagram);
        renderer.layout();
        Bitmap bitmap = Bitmap.createBitmap(400, 150, Bitmap.Config.ARGB_8888);
        // Attaching creates the figures and layout places them, both before the bitmap is drawn.
        renderer.drawScaled(new Canvas(bitmap), 0);

        assertEquals(new RectF(10, 20, 110, 70), renderer.getFigure(a).getBounds());
        assertEquals(new RectF(210, 20, 310, 70), renderer.getFigure(b).getBounds());
        ConnectorShape arrow = (ConnectorShape) renderer.getFigure(edge);
        // The connector runs between box centres: a gives ((10+110)/2, (20+70)/2) = (60, 45), and
        // b gives (260, 45).
        assertEquals(new PointF(60, 45), arrow.getFirstPoint());
        assertEquals(new PointF(260, 45), arrow.getLastPoint());
        // After layout the bounds string reads back in float form with the same values, so the box
        // has not moved.
        assertEquals("{10.0,20.0};{110.0,70.0}", a.getBounds());

        // The diagram is moved so its box starts at (30, 30); the marker's tip is at the target
        // centre and its body points back along the line.
        float[] p = { 255, 45, 160, 45, 10, 45 };
        // The sample points are in diagram coordinates, so the renderer's matrix maps them to the
        // bitmap pixels it drew.
        renderer.getMatrix().mapPoints(p);
        assertEquals(Color.RED, bitmap.getPixel((int) p[0], (int) p[1]));
        // OR-ing in full alpha compares only the colour channels, so a partly covered line pixel
        // still matches black.
        assertEquals(Color.BLACK, bitmap.getPixel((int) p[2], (int) p[3]) | 0xff000000);
        // (10, 45) lies on the left edge of box a, where only its blue outline is drawn.
        assertEquals(Color.BLUE, bitmap.getPixel((int) p[4], (int) p[5]) | 0xff000000);
    }

    @Test
    public void linkingToAnObjectWithNoInverseTypeKeepsTheExistingLink() {
        dm = DataManager.createSharedInstance(context);
        DaoSession session = dm.getDaoSession();
        Project project = new Project();
        session.getProjectDao().insert(project);
        ModelType modelType = new ModelType();
        modelType.setProject(project);
        session.getModelTypeDao().insert(modelType);
        ObjectType nodeType = ObjectType.create(modelType);
        ObjectType edgeType = ObjectType.create(modelType);
        ViewType viewType = new ViewType();
        viewType.setModelType(modelType);
        session.getViewTypeDao().insert(viewType);
        PresentationType presentationType = new PresentationType();
        presentationType.setViewType(viewType);
        session.getPresentationTypeDao().insert(presentationType);
        PresentationObjectType nodeShape = PresentationObjectType.create(presentationType, nodeType);
        PresentationObjectType edgeShape = PresentationObjectType.create(presentationType, edgeType);
        Model model = new Model();
        model.setModelType(modelType);
        session.getModelDao().insert(model);
        Presentation diagram = Presentation.create(View.create(model, viewType), presentationType);
        PresentationObject a = PresentationObject.create(diagram, nodeShape);
        PresentationObject edge = PresentationObject.create(diagram, edgeShape);
        link(session, edge, PresentationPropertyType.create(edgeShape, PropertyType.create("T_SOURCE", "key", edgeType, 0, 1)),
                a, PresentationPropertyType.create(nodeShape, PropertyType.create("T_OUT", "key", nodeType, 0, 1)));
        // The other edge's type has no property that could take the source link back.
        PropertyLinkUtils.linkObjects(edge, a, PresentationObject.create(diagram, edgeShape), null);
        // The edge still holds just the one property it had before the call.
        assertEquals(1, edge.getPresentationProperties().size());
        // That property still leads to a, so the failed relink left the first link in place.
        assertEquals(a, edge.getPresentationProperties().get(0).getDestination().getPresentationObject());
    }

    /** Leftmost column holding a drawn pixel, or -1. */
    private static int leftmostInk(Bitmap bitmap) {
        // Scans column by column, each from top to bottom, so the first pixel with any alpha gives
        // the leftmost drawn column; a new ARGB_8888 bitmap starts fully transparent.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
                    return x;
                }
            }
        }
        return -1;
    }

    @Test
    public void textBlocksWrapAtTheirWidthAndAlign() {
        TextBlock oneLine = new TextBlock();
        // Sizes a one-line block to compare heights with; "Order" fits in 100 px without wrapping.
        oneLine.setTextWidth("Order", 100);
        TextBlock wrapped = new TextBlock();
        wrapped.setTextWidth("Order goods from the central warehouse", 100);
        // Wrapping keeps the block within the 100 px it was given.
        assertTrue(wrapped.getBounds().width() <= 100);
        // The wrapped text needs at least two lines; the 4 px allow for line spacing below twice a
        // single line's height.
        assertTrue(wrapped.getBounds().height() > 2 * oneLine.getBounds().height() - 4);

        int[] left = new int[2];
        TextBlock.HorizontalAlign[] aligns = { TextBlock.HorizontalAlign.Left, TextBlock.HorizontalAlign.Center };
        // Draws the same word left-aligned and then centred in a 200 by 40 box and records where
        // ink starts each time.
        for (int i = 0; i < 2; i++) {
            TextBlock block = new TextBlock();
            block.setColor(Color.BLACK);
            block.setText("Order");
            block.setHorizontalAlign(aligns[i]);
            block.setVerticalAlign(TextBlock.VerticalAlign.Top);
            block.setBounds(new RectF(0, 0, 200, 40));
            Bitmap bitmap = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
            block.draw(new Canvas(bitmap), false);
            left[i] = leftmostInk(bitmap);
        }
        assertTrue(left[0] >= 0 && left[0] < 10);
        // Centred in 200 px, a word narrower than 80 px starts past 60.
        assertTrue(left[1] > 60);
    }

    @Test
    public void iconNamesResolveToTheirDrawableOrSymbol() {
        // A name ending in .png resolves to the business_hand drawable, so width and a sample
        // pixel match the decoded resource.
        Bitmap png = IconResources.createIcon(context, 32, 32, null, "BulletBusinessHand.png", -1);
        Bitmap expected = BitmapFactory.decodeResource(context.getResources(), DrawableIds.business_hand);
        assertNotNull(png);
        assertEquals(expected.getWidth(), png.getWidth());
        assertEquals(expected.getPixel(24, 24), png.getPixel(24, 24));

        // A name without an extension is drawn as a symbol at the requested 32 px size, and the
        // ink check proves something was drawn.
        Bitmap symbol = IconResources.createIcon(context, 32, 32, null, "HandIcon", -1);
        assertEquals(32, symbol.getWidth());
        assertTrue(leftmostInk(symbol) >= 0);
    }

    @Test
    public void arcSegmentsBecomeCubicCurves() {
        CubettoPath path = new CubettoPath();
        path.addArc(new RectF(0, 0, 20, 20), 0, 270);
        List<Contour> contours = path.toContours();
        // The arc is read from the path's last contour.
        List<ContourPoint> points = contours.get(contours.size() - 1).getPoints();

        // a start point and three quarter-circle cubics of two control points and an end each
        assertEquals(10, points.size());
        // The oval has centre (10, 10) and radius 10, so angle 0 starts at (20, 10); in screen
        // coordinates 90 degrees reaches (10, 20) at index 3 and 270 degrees ends at (10, 0) at
        // index 9.
        assertEquals(20, points.get(0).x, 1e-4);
        assertEquals(10, points.get(0).y, 1e-4);
        assertTrue(points.get(1).control && points.get(2).control && !points.get(3).control);
        // 4/3 tan(pi/8) of the radius along the tangent
        assertEquals(10 + 10 * 0.5523f, points.get(1).y, 1e-3);
        assertEquals(10, points.get(3).x, 1e-4);
        assertEquals(20, points.get(3).y, 1e-4);
        assertEquals(10, points.get(9).x, 1e-4);
        assertEquals(0, points.get(9).y, 1e-4);
    }

    @Test
    public void quadCurvesStartOnTheCurve() {
        CubettoPath path = new CubettoPath();
        path.moveTo(0, 0);
        path.quadTo(5, 5, 10, 0);
        List<ContourPoint> points = path.toContours().get(0).getPoints();
        // After the moveTo point, the quad is recorded as an on-curve point at index 1, one
        // control at 2 and its end at 3.
        assertTrue(!points.get(1).control && points.get(2).control && !points.get(3).control);
    }

    @Test
    public void roundRectCornersHandleAlongTheirEdges() {
        CubettoPath path = new CubettoPath();
        path.addRoundRect(new RectF(0, 0, 40, 20), 10, 10, Path.Direction.CW);
        List<ContourPoint> points = path.toContours().get(0).getPoints();
        // each corner's second handle lies about 0.55 of the radius from its end point
        assertEquals(35.52, points.get(6).x, 1e-2);
        assertEquals(15.52, points.get(10).y, 1e-2);
        assertEquals(4.48, points.get(14).x, 1e-2);
    }

    @Test
    public void relativeCallsAfterAnOffsetStartFromTheMovedPen() {
        CubettoPath path = new CubettoPath();
        path.moveTo(0, 0);
        path.lineTo(10, 0);
        // Offsetting moves the pen too, from (10, 0) to (15, 5), so the relative line ends at (15,
        // 5 + 10).
        path.offset(5, 5);
        path.rLineTo(0, 10);
        ContourPoint end = path.toContours().get(0).getPoints().get(2);
        assertEquals(15, end.x, 1e-4);
        assertEquals(15, end.y, 1e-4);
    }

    @Test
    public void setCopiesSegmentsAndPen() {
        CubettoPath source = new CubettoPath();
        source.moveTo(0, 0);
        source.lineTo(10, 0);
        CubettoPath copy = new CubettoPath();
        // The copy takes the source's segments and pen; offsetting it by 5 moves its pen to (15,
        // 0), so rLineTo ends at x 15 while the source keeps x 10.
        copy.set(source);
        copy.offset(5, 0);
        copy.rLineTo(0, 10);
        assertEquals(10, source.toContours().get(0).getPoints().get(1).x, 1e-4);
        assertEquals(15, copy.toContours().get(0).getPoints().get(2).x, 1e-4);
    }

    @Test
    public void quadAfterACubicStartsAtTheCubicEnd() {
        CubettoPath path = new CubettoPath();
        path.moveTo(0, 0);
        path.cubicTo(0, 10, 10, 10, 10, 0);
        path.quadTo(15, 5, 20, 0);
        // Indices 0 to 3 are the move point, two cubic controls and the cubic end (10, 0), so
        // index 4, the quad's first point, lies at that end.
        assertEquals(10, path.toContours().get(0).getPoints().get(4).x, 1e-4);
    }

    @Test
    public void offsetIntoADestinationCopiesThisPathOffset() {
        CubettoPath path = new CubettoPath();
        path.moveTo(0, 0);
        path.lineTo(10, 0);
        CubettoPath moved = new CubettoPath();
        // Writes the moved points into moved: (0, 0) and (10, 0) become (5, 5) and (15, 5), and
        // path keeps its own.
        path.offset(5, 5, moved);
        List<ContourPoint> points = moved.toContours().get(0).getPoints();
        assertEquals(2, points.size());
        assertEquals(15, points.get(1).x, 1e-4);
        assertEquals(10, path.toContours().get(0).getPoints().get(1).x, 1e-4);
    }

    @Test
    public void transformIntoADestinationCopiesThisPathTransformed() {
        CubettoPath path = new CubettoPath();
        path.moveTo(0, 0);
        path.lineTo(10, 0);
        CubettoPath scaled = new CubettoPath();
        Matrix matrix = new Matrix();
        matrix.setScale(2, 2);
        // Scaling by 2 maps the end (10, 0) to (20, 0) in scaled, while path stays unscaled.
        path.transform(matrix, scaled);
        List<ContourPoint> points = scaled.toContours().get(0).getPoints();
        assertEquals(2, points.size());
        assertEquals(20, points.get(1).x, 1e-4);
        assertEquals(10, path.toContours().get(0).getPoints().get(1).x, 1e-4);
    }

    @Test
    public void transformedCopyFollowsLaterChanges() {
        CubettoPath path = new CubettoPath();
        path.moveTo(0, 0);
        path.lineTo(10, 0);
        Matrix matrix = new Matrix();
        matrix.setTranslate(5, 0);
        // The first copy is discarded; the second, made after the extra line, must show all three
        // points.
        path.transformedCopy(matrix);
        path.lineTo(10, 10);
        assertEquals(3, path.transformedCopy(matrix).toContours().get(0).getPoints().size());
    }

    @Test
    public void rectangleObjectIsRecordedOnce() {
        CubettoPath path = new CubettoPath();
        path.addRect(new RectF(0, 0, 10, 5), Path.Direction.CW);
        // A whole rectangle is kept as a single segment.
        assertEquals(1, path.getSegments().size());
    }
}
