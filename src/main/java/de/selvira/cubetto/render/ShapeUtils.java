/*
 * Static Android graphics helpers for arrow and rotation matrices, path intersection through
 * integer regions, bounds of point lists, rectangle-against-path hit tests, gradient shading and
 * point-list simplification. The shading methods build a mask over part of a shape's bounds and
 * intersect it with the shape through intersectPaths. They then fill the result with a vertical
 * gradient from StyledPaint. The simplify methods edit a point list and its points in place, each
 * removing at most one corner per call.
 */
package de.selvira.cubetto.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import java.util.List;

public class ShapeUtils {
    /**
     * Written by computeBoundsInto for a null or empty point list; all four edges are -1.
     */
    public static final RectF EMPTY_RECT = new RectF(-1.0f, -1.0f, -1.0f, -1.0f);
    /**
     * Scale matrices of 4 and 0.25 that intersectPaths uses to work at quarter-pixel steps inside
     * integer regions.
     */
    private static final Matrix SCALE_DOWN;
    private static final Matrix SCALE_UP;

    static {
        SCALE_UP = new Matrix();
        SCALE_DOWN = new Matrix();
        ShapeUtils.SCALE_UP.setScale(4.0f, 4.0f);
        ShapeUtils.SCALE_DOWN.setScale(0.25f, 0.25f);
    }

    public ShapeUtils() {
        super();
    }

    /**
     * Moves a shape drawn around the origin to (xPos2, yPos2) and turns it toward the direction
     * from point 0 to point 1, where angle 0 is the +y direction. For example, (0,0)→(10,0) gives
     * atan(0) − π/2 = −90°, while (0,0)→(0,10) gives atan(+∞) − π/2 = 0°. Coincident points return
     * the identity matrix.
     */
    public static Matrix createArrowMatrix(float xPos0, float yPos0, float xPos1, float yPos1, float xPos2, float yPos2) {
        if(xPos1 == xPos0 && yPos0 == yPos1) {
            return new Matrix();
        }

        double x = ((double)(xPos1 - xPos0));
        double y = ((double)(yPos1 - yPos0));
        // Replaces a -0.0 difference with +0.0, so y / x becomes an infinity with the sign of y
        // and atan gives ±π/2 for vertical directions.
        if(x == 0.0) {
            x = 0.0;
        }

        x = Math.atan(y / x) - 1.5707963267948966;
        // atan only covers −π/2 to π/2, so leftward directions (negative dx) turn a further half
        // circle.
        if(((double)(xPos1 - xPos0)) < 0.0) {
            x += 3.141592653589793;
        }

        Matrix matrix = new Matrix();
        // Translates first and then rotates about the translated point, so the shape's origin
        // stays at (xPos2, yPos2).
        matrix.setTranslate(xPos2, yPos2);
        matrix.postRotate(((float)(x / 3.141592653589793 * 180.0)), xPos2, yPos2);
        return matrix;
    }

    /**
     * Rotates by rotationDelta degrees about (first/2, second/2), the centre of a box of the given
     * size.
     */
    public static Matrix createRotationMatrix(FloatPair floatPair, float rotationDelta) {
        Matrix matrix = new Matrix();
        matrix.setRotate(rotationDelta, floatPair.first / 2.0f, floatPair.second / 2.0f);
        return matrix;
    }

    // Works on paths scaled up by 4 to reduce the rounding of the integer regions.
    public static Path intersectPaths(Path shape, Path mask) {
        RectF rectF = new RectF();
        // Bounds come from the unscaled shape and are scaled with the same matrix below, so the
        // clip region matches the scaled shape.
        shape.computeBounds(rectF, true);
        Path scaledShape = new Path(shape);
        scaledShape.transform(ShapeUtils.SCALE_UP);
        // mask is transformed in place while shape is copied first, so after the call the caller's
        // mask is four times larger.
        mask.transform(ShapeUtils.SCALE_UP);
        ShapeUtils.SCALE_UP.mapRect(rectF);
        // Truncated to int at four times scale: a bound of 10.3 becomes 41.2, then 41, which maps
        // back to 10.25.
        Region shapeRegion = new Region(((int)rectF.left), ((int)rectF.top), ((int)rectF.right), ((int)rectF.bottom));
        shapeRegion.setPath(scaledShape, shapeRegion);
        Region inter = new Region();
        // Clipping the mask's region to the shape's region leaves their intersection.
        inter.setPath(mask, shapeRegion);
        Path boundary = inter.getBoundaryPath();
        boundary.transform(ShapeUtils.SCALE_DOWN);
        return boundary;
    }

    /**
     * Steps len along the unit direction from ptA toward ptB. For example, (0,0), (3,4) and len 10
     * give d = 5 and the point (6,8). Coincident points give d = 0 and NaN coordinates.
     */
    public static PointF pointAlongLine(PointF ptA, PointF ptB, float len) {
        float xDiff = ptB.x - ptA.x;
        float yDiff = ptB.y - ptA.y;
        float d = ((float)Math.sqrt(((double)(xDiff * xDiff + yDiff * yDiff))));
        return new PointF(ptA.x + len * (xDiff / d), ptA.y + (len * (yDiff / d)));
    }

    /**
     * Rectangle of size.first by size.second centred on center.
     */
    public static RectF rectAround(PointF center, FloatPair size) {
        return new RectF(center.x - size.first / 2.0f, center.y - size.second / 2.0f, center.x + size.first / 2.0f, center.y + size.second / 2.0f);
    }

    public static RectF boundsOf(List<PointF> list) {
        RectF rectF = new RectF();
        ShapeUtils.computeBoundsInto(list, rectF);
        return rectF;
    }

    /**
     * Takes the minimum and maximum of all coordinates, so a single point gives a zero-size
     * rectangle at that point. The lower start values equal -Float.MAX_VALUE, so any finite point
     * replaces them.
     */
    public static void computeBoundsInto(List<PointF> list, RectF rectF) {
        if(list == null || list.size() == 0) {
            rectF.set(ShapeUtils.EMPTY_RECT);
            return;
        }

        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = -3.4028235E+38f;
        float bottom = -3.4028235E+38f;
        for(PointF pt: list) {
            if(pt.x > right) {
                right = pt.x;
            }

            if(pt.x < left) {
                left = pt.x;
            }

            if(pt.y > bottom) {
                bottom = pt.y;
            }

            if(pt.y < top) {
                top = pt.y;
            }
        }

        rectF.set(left, top, right, bottom);
    }

    /**
     * Shades the upper part of path with a gradient that keeps color's alpha. It runs from a pale
     * tint of color (10% of its saturation, value +0.1) to a stronger tint (80% saturation, value
     * +0.03).
     */
    public static void drawEmbossed(Canvas canvas, Path path, int color) {
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        Rect rect = new Rect();
        rectF.round(rect);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        float h = hsv[0];
        float s = hsv[1];
        float v = hsv[2];
        int alpha = Color.alpha(color);
        hsv[0] = h;
        hsv[1] = s * 0.1f;
        hsv[2] = v + 0.1f;
        int color1 = Color.HSVToColor(alpha, hsv);
        hsv[0] = h;
        hsv[1] = s * 0.8f;
        hsv[2] = v + 0.03f;
        int color2 = Color.HSVToColor(alpha, hsv);
        float yOfs = rectF.height() / 2.0f;
        // The mask runs down the left edge to a quarter of the height and curves to the centre at
        // half height. It then curves back to a quarter height at the right edge and closes along
        // the top.
        Path highlightMask = new Path();
        highlightMask.moveTo(rectF.left, rectF.top);
        highlightMask.lineTo(rectF.left, rectF.top + 0.5f * yOfs);
        highlightMask.cubicTo(rectF.left, rectF.top + 0.5f * yOfs, rectF.left, rectF.top + yOfs, rectF.left + rectF.width() / 2.0f, rectF.top + yOfs);
        highlightMask.cubicTo(rectF.left + rectF.width() / 2.0f, rectF.top + yOfs, rectF.left + rectF.width(), rectF.top + yOfs, rectF.left + rectF.width(), rectF.top + 0.5f * yOfs);
        highlightMask.lineTo(rectF.right, rectF.top);
        highlightMask.lineTo(rectF.left, rectF.top);
        ShapeUtils.drawGradientPath(canvas, ShapeUtils.intersectPaths(path, highlightMask), color1, color2);
    }

    /**
     * A null path draws nothing. The gradient runs vertically over the path's own bounds, with
     * startColor at the top and endColor at the bottom.
     */
    public static void drawGradientPath(Canvas c, Path path, int startColor, int endColor) {
        if(path == null) {
            return;
        }

        RectF extent = new RectF();
        path.computeBounds(extent, true);
        StyledPaint pntLinearGradient = new StyledPaint();
        pntLinearGradient.setGradient(extent, startColor, endColor, Shader.TileMode.CLAMP);
        c.drawPath(path, ((Paint)pntLinearGradient));
    }

    /**
     * Uses the same two tints as drawEmbossed. The mask covers the top half of the bounds when
     * upperHalf is set and all of them otherwise, and relief puts the stronger tint at the top.
     */
    public static void drawBevel(Canvas canvas, Path path, boolean relief, boolean upperHalf, int color) {
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        float h = hsv[0];
        float s = hsv[1];
        float v = hsv[2];
        int alpha = Color.alpha(color);
        hsv[0] = h;
        hsv[1] = s * 0.1f;
        hsv[2] = v + 0.1f;
        int hsvColorB = Color.HSVToColor(alpha, hsv);
        hsv[0] = h;
        hsv[1] = s * 0.8f;
        hsv[2] = v + 0.03f;
        int hsvColorD = Color.HSVToColor(alpha, hsv);
        Path mask = new Path();
        mask.moveTo(rectF.left, rectF.top);
        mask.lineTo(rectF.right, rectF.top);
        if(upperHalf) {
            mask.lineTo(rectF.right, rectF.centerY());
            mask.lineTo(rectF.left, rectF.centerY());
        }
        else {
            mask.lineTo(rectF.right, rectF.bottom);
            mask.lineTo(rectF.left, rectF.bottom);
        }

        mask.close();
        drawGradientPath(canvas, ShapeUtils.intersectPaths(path, mask), relief ? hsvColorD : hsvColorB, relief ? hsvColorB : hsvColorD);
    }

    /**
     * Both distances are measured from prev and must be below 1, so curr and other may lie up to 2
     * apart.
     */
    private static boolean isNear(float prev, float curr, float other) {
        return Math.abs(prev - curr) < 1.0f && Math.abs(prev - other) < 1.0f;
    }

    /**
     * The quick reject grows the path's bounds by half of geomBounds' width and height on each
     * side. With precise set, a non-empty region of the filled shape inside the truncated
     * rectangle is a hit. Otherwise, or when that region is empty, the pixel test decides.
     */
    public static boolean overlapsPath(RectF geomBounds, Path shape, boolean precise) {
        RectF extent = new RectF();
        shape.computeBounds(extent, false);
        extent.inset(-geomBounds.width() / 2.0f, -geomBounds.height() / 2.0f);
        if(RectF.intersects(geomBounds, extent)) {
            if(precise) {
                if(new Region().setPath(shape, new Region((((int)geomBounds.left)), (((int)geomBounds.top)), (((int)geomBounds.right)), (((int)geomBounds.bottom))))) {
                    return true;
                }
            }

            // Renders the stroked path into a single pixel covering the bounds and checks whether it changed.
            Bitmap bm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bm);
            // Maps geomBounds onto the single pixel: a point p lands at (p − left) / width, so
            // left to right spans 0 to 1.
            c.scale(1.0f / geomBounds.width(), 1.0f / geomBounds.height());
            c.translate(-geomBounds.left, -geomBounds.top);
            int zeroPix = bm.getPixel(0, 0);
            Paint p = new Paint();
            p.setColor(-65536);
            // A stroke as wide as the longer side reaches half that distance beside the path, the
            // same reach as the quick reject above.
            p.setStrokeWidth(Math.max(geomBounds.width(), geomBounds.height()));
            p.setStyle(Paint.Style.STROKE);
            c.drawPath(shape, p);
            return zeroPix != bm.getPixel(0, 0);
        }

        return false;
    }

    /**
     * Removes the middle of the first three consecutive points whose y values, or failing that x
     * values, lie within 1 of the first point's. The third point is snapped onto the first point's
     * line. For example, (0,0), (5,0.5), (10,0.2) becomes (0,0), (10,0).
     */
    public static List<PointF> removeCollinearPoint(List<PointF> path) {
        int i;
        // Runs while three points remain from index i, so lists shorter than three come back
        // unchanged.
        for(i = 0; i < path.size() && path.size() > i + 2; ++i) {
            PointF pt0 = path.get(i);
            PointF pt1 = path.get(i + 1);
            PointF pt2 = path.get(i + 2);
            if(ShapeUtils.isNear(pt0.y, pt1.y, pt2.y)) {
                pt2.y = pt0.y;
                path.remove(i + 1);
                return path;
            }

            if(!ShapeUtils.isNear(pt0.x, pt1.x, pt2.x)) {
                continue;
            }

            pt2.x = pt0.x;
            path.remove(i + 1);
            return path;
        }

        return path;
    }

    /**
     * One pass of each rule in this order; since each rule changes at most one place, further
     * simplification needs repeated calls.
     */
    public static List<PointF> simplifyPoints(List<PointF> path) {
        ShapeUtils.simplifyStepVertical(path);
        ShapeUtils.simplifyStepHorizontal(path);
        ShapeUtils.removeCollinearPoint(path);
        return path;
    }

    /**
     * Replaces the first exact horizontal, vertical, horizontal, vertical run of five points with
     * a step height |pt0.y − pt3.y| of at most 19. For example, (0,0), (10,0), (10,5), (20,5),
     * (20,30) becomes (0,0), (20,0), (20,30).
     */
    public static List<PointF> simplifyStepHorizontal(List<PointF> path) {
        int i;
        for(i = 0; i < path.size() && path.size() > i + 4; ++i) {
            PointF pt0 = path.get(i);
            PointF pt1 = path.get(i + 1);
            if(pt0.y != pt1.y) {
                continue;
            }

            PointF pt2 = path.get(i + 2);
            PointF pt3 = path.get(i + 3);
            if(pt2.y != pt3.y || pt1.x != pt2.x) {
                continue;
            }

            PointF pt4 = path.get(i + 4);
            if(pt4.x != pt3.x) {
                continue;
            }

            if(Math.abs(pt0.y - pt3.y) > 19.0f) {
                continue;
            }

            // pt1 moves to pt4's x on pt0's y, and the two removals at the same index drop the old
            // pt2 and pt3.
            path.set(i + 1, new PointF(pt4.x, pt0.y));
            path.remove(i + 2);
            path.remove(i + 2);
            return path;
        }

        return path;
    }

    /**
     * The same rule turned by 90°, with |pt0.x − pt3.x| at most 19. For example, (0,0), (0,10),
     * (5,10), (5,20), (30,20) becomes (0,0), (0,20), (30,20).
     */
    public static List<PointF> simplifyStepVertical(List<PointF> path) {
        int i;
        for(i = 0; i < path.size() && path.size() > i + 4; ++i) {
            PointF pt0 = path.get(i);
            PointF pt1 = path.get(i + 1);
            if(pt0.x != pt1.x) {
                continue;
            }

            PointF pt2 = path.get(i + 2);
            PointF pt3 = path.get(i + 3);
            if(pt2.x != pt3.x || pt1.y != pt2.y) {
                continue;
            }

            PointF pt4 = path.get(i + 4);
            if(pt4.y != pt3.y) {
                continue;
            }

            if(Math.abs(pt0.x - pt3.x) > 19.0f) {
                continue;
            }

            // The new corner is written at index 3 before the removals at index 1 shift it to sit
            // right after pt0.
            path.set(i + 3, new PointF(pt0.x, pt3.y));
            path.remove(i + 1);
            path.remove(i + 1);
            return path;
        }

        return path;
    }

    public static enum IntersectionMode {
        kSimpleIntersection,
        kUserInteractionShape;
    }
}
