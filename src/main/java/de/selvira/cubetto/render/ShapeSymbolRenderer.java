package de.selvira.cubetto.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.icons.IconFactory;

/**
 * A simple class for drawing symbols consisting of one or more overlapping primitive shapes.
 * <p/>
 * <pre>
 * Specify a comma-separated list of shape definitions of the form
 * name:rotation:fill:padding:count
 * <p/>
 *     R4, R2, R1 - rotate by 45, 90 or 180 degrees
 *     FW         - fill white
 *     F          - fill
 *     I          - invert
 * <p/>
 * Shape spec example:
 * <p/>
 * S:FW,C:R4:F:2,S:R4:F:3,B:::2:14,
 * <p/>
 * </pre>
 */
public class ShapeSymbolRenderer {

    private CubettoPath cachedPath;

    /**
     * Render the symbols described by the given spec.
     *
     * @param spec   comma-separated list of shape definitions
     * @param stroke stroke size (inner padding)
     * @param size   size of the rendering area
     * @param color  primary color
     * @param color2 secondary color (edges, stroke)
     * @return the rendered symbols
     */
    public static Bitmap renderSymbols(final String spec, final float stroke, final FloatPair size, final int color,
            final int color2) {
        // The bitmap takes the full size; only the inner rectangle is inset by the stroke.
        final Bitmap bitmap = Bitmap.createBitmap((int) size.first, (int) size.second, Bitmap.Config.ARGB_8888);
        // RectF takes right and bottom, not width, so the inner area is size minus two strokes
        // wide, e.g. size 40 and stroke 2 give left 2, right 38 and width 36.
        final RectF rect = new RectF(stroke, stroke, size.first - stroke, size.second - stroke);
        final Canvas canvas = new Canvas(bitmap);
        // Shapes are drawn from a zero origin, so the stroke inset is applied once here as a
        // translation.
        canvas.translate(rect.left, rect.top);
        ShapeSymbolRenderer.drawSymbols(spec, canvas, new PointF(0, 0), new FloatPair(rect.width(), rect.height()), color,
                color2);
        return bitmap;
    }

    /**
     * Draw the symbols described by the given spec into an area.
     *
     * @param spec   comma-separated list of shape definitions
     * @param canvas canvas to draw on
     * @param origin origin of area to draw into
     * @param size   size of area to draw into
     * @param color  primary color
     * @param color2 secondary color (edges, stroke)
     */
    public static void drawSymbols(final String spec, final Canvas canvas, final PointF origin, final FloatPair size,
            final int color, final int color2) {
        // An empty shape definition, such as the one after a trailing comma, splits to a single
        // empty name and is dropped once the factory lookup comes back null.
        final String[] shapeSpecs = spec.split(",");
        for (final String shapeSpec : shapeSpecs) {
            // select symbol
            final String[] specElements = shapeSpec.split(":");
            if (specElements.length >= 1) {
                // Unknown names are skipped without error, so a typo in the spec just leaves out
                // that shape.
                final ShapeSymbolRenderer renderer = IconFactory.create(specElements[0]);
                if (renderer != null) {
                    boolean fill = false;
                    // A fresh paint per shape keeps one shape's fill and colour overrides from
                    // leaking into the next.
                    final StyledPaint spaint = new StyledPaint();
                    spaint.setStrokeJoin(Paint.Join.MITER);
                    spaint.setStrokeCap(Paint.Cap.ROUND);
                    spaint.setSecondaryColor(color2);
                    spaint.setPrimaryColor(color);
                    // transform spec
                    final Matrix matrix = new Matrix();
                    // An empty or unknown rotation code leaves the identity matrix, so "B:::2:14"
                    // draws unrotated.
                    if (specElements.length > 1) {
                        // The R codes are compared one by one rather than in an else chain, but a
                        // single field can only equal one of them.
                        if ("R4".equals(specElements[1])) {
                            matrix.postConcat(ShapeUtils.createRotationMatrix(size, 45));
                        }
                        if ("R2".equals(specElements[1])) {
                            matrix.postConcat(ShapeUtils.createRotationMatrix(size, 90));
                        }
                        if ("R1".equals(specElements[1])) {
                            matrix.postConcat(ShapeUtils.createRotationMatrix(size, 180));
                        }
                    }
                    // transform fill spec
                    if (specElements.length > 2) {
                        if ("FW".equals(specElements[2])) {
                            spaint.setPrimaryColor(Color.WHITE);
                            fill = true;
                        }
                        if ("F".equals(specElements[2])) {
                            fill = true;
                            spaint.setPrimaryColor(color2);
                        }
                        // Invert swaps the two colours and forces a 2-pixel outline on the shared
                        // paint.
                        if ("I".equals(specElements[2])) {
                            spaint.setPrimaryColor(color2);
                            spaint.setSecondaryColor(color);
                            spaint.setStrokeWidth(2);
                            fill = true;
                        }
                    }
                    // transform inner padding
                    int stroke = 0;
                    // A padding that is not a number falls back to 0 instead of failing the whole
                    // spec.
                    if (specElements.length > 3) {
                        try {
                            stroke = Integer.parseInt(specElements[3]);
                        }
                        catch (Throwable t1) {
                            stroke = 0;
                        }
                    }
                    // transform counter
                    int counter = 0;
                    if (specElements.length > 4) {
                        try {
                            counter = Integer.parseInt(specElements[4]);
                        }
                        catch (Throwable t2) {
                            counter = 0;
                        }
                    }
                    // Counter mode moves the caller's origin object itself, so later shapes in the
                    // same spec start from the shifted point.
                    if (counter > 0) {
                        origin.x += stroke;
                        origin.y += stroke;
                        final FloatPair newSize = new FloatPair(size.first - stroke * 2, size.second - stroke * 2);
                        final float hOffset = size.first / 10;
                        final float vOffset = size.second / 10;
                        // The stack begins up and to the right by half the count in tenths of the
                        // area, e.g. count 14 on a 100-wide area starts 70 right and 70 up, then
                        // steps 10 left and 10 down per copy.
                        origin.x += (counter / 2) * hOffset;
                        origin.y -= (counter / 2) * vOffset;
                        for (int i = 0; i < counter; i++) {
                            // draw transformed symbol
                            renderer.drawSymbol(canvas, origin, newSize, fill, matrix, spaint);
                            origin.x -= hOffset;
                            origin.y += vOffset;
                        }
                    }
                    else {
                        // The caller's origin is left untouched here; only the counter branch
                        // moves it.
                        final PointF newOrigin = new PointF(origin.x + stroke, origin.y + stroke);
                        final FloatPair newSize = new FloatPair(size.first - stroke * 2, size.second - stroke * 2);
                        // draw symbol
                        renderer.drawSymbol(canvas, newOrigin, newSize, fill, matrix, spaint);
                    }
                }
            }
        }
    }

    /**
     * The path is built once per renderer and reused, so subclasses must not expect createPath to
     * run again.
     */
    public CubettoPath getPath() {
        if (cachedPath == null) {
            cachedPath = createPath();
        }
        return cachedPath;
    }

    /**
     * Draw this symbol scaled into the given area.
     */
    public void drawSymbol(final Canvas canvas, final PointF origin, final FloatPair size, final boolean fill,
            final Matrix matrix, final StyledPaint paint) {
        // calculate scale
        final FloatPair scale = getDefaultSize();
        // A uniform scale keeps the aspect ratio; the smaller axis decides, e.g. a 40x20 area on
        // the default 10x10 gives 2.
        final float fscale = Math.min(size.first / scale.first, size.second / scale.second);
        // transform path
        final Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(fscale, fscale);
        // Scale is applied before the rotation, and translation last, so rotation works in area
        // coordinates rather than around the final origin.
        scaleMatrix.postConcat(matrix);
        CubettoPath rectPath = getPath();
        rectPath = rectPath.transformedCopy(scaleMatrix);
        final Matrix translateMatrix = new Matrix();
        translateMatrix.postTranslate(origin.x, origin.y);
        rectPath = rectPath.transformedCopy(translateMatrix);
        // draw filled symbol
        if (fill && paint.getPrimaryColor() != 0) {
            paint.setColor(paint.getPrimaryColor());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(rectPath, paint);
        }
        // draw outline
        if (paint.getSecondaryColor() != 0) {
            paint.setColor(paint.getSecondaryColor());
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(rectPath, paint);
        }
    }

    /**
     * The path is designed in this 10x10 unit box, and drawSymbol scales it from here.
     */
    protected FloatPair getDefaultSize() {
        return new FloatPair(10.0f, 10.0f);
    }

    protected CubettoPath createPath() {
        return new CubettoPath();
    }
}
