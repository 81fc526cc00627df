/*
 * Extends the platform Path so each drawing call goes to the base class and is also recorded as a
 * PathSegment. The result is a replayable, transformable list that toContours turns into Contour
 * objects. lastX and lastY track the pen so that relative calls and quadTo can record absolute
 * coordinates; lineTo, quadTo, cubicTo, moveTo, setLastPoint, the relative calls, addPath, set and
 * transform keep them current. The path-to-path calls (addPath, set and the matrix constructor)
 * accept only another CubettoPath and copy its segments. transform and offset map the base
 * geometry, every segment and the pen together, and transformedCopy caches its last result.
 */
package de.selvira.cubetto.geometry;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import shape.contour.Contour;

import de.selvira.cubetto.path.segment.ArcSegment;
import de.selvira.cubetto.path.segment.ArcToSegment;
import de.selvira.cubetto.path.segment.CircleSegment;
import de.selvira.cubetto.path.segment.CloseSegment;
import de.selvira.cubetto.path.segment.CubicSegment;
import de.selvira.cubetto.path.segment.LastPointSegment;
import de.selvira.cubetto.path.segment.LineSegment;
import de.selvira.cubetto.path.segment.MoveSegment;
import de.selvira.cubetto.path.segment.OvalSegment;
import de.selvira.cubetto.path.segment.PathSegment;
import de.selvira.cubetto.path.segment.QuadSegment;
import de.selvira.cubetto.path.segment.RectSegment;
import de.selvira.cubetto.path.segment.RoundRectSegment;

import java.util.ArrayList;
import java.util.List;

public class CubettoPath extends Path{
    /**
     * Current pen position in absolute coordinates, the point that relative calls add to; it
     * starts at the origin and goes back there on reset and rewind.
     */
    private float lastX = 0;
    private float lastY = 0;

    /**
     * Last result of transformedCopy. It is null until first built, and transform, reset, rewind
     * and set set it back to null.
     */
    private CubettoPath transformCache;
    /**
     * Matrix last applied by transform, or the one a transformed copy was built with; paths from
     * the other constructors start with identity. transformedCopy compares the cached copy's value
     * of this field against the requested matrix.
     */
    private Matrix matrix;

    /**
     * Recorded segments in call order, the source for toContours and for every copy. reset, rewind
     * and set swap in a new list rather than clearing this one, so a list obtained earlier from
     * getSegments keeps its old contents.
     */
    private ArrayList<PathSegment> segments = new ArrayList<>();

    /**
     * Cuts the segments into contours: a segment whose startsNewContour is true opens a new
     * Contour, then each segment appends its points to the current one. One contour always exists,
     * so an empty path gives a list with one empty contour. Example: moveTo, lineTo, close,
     * moveTo, lineTo gives two contours, the first one closed.
     */
    public List<Contour> toContours(){
        List<Contour> contorus = new ArrayList<>();
        Boolean started = false;
        Contour currentContour = new Contour();
        contorus.add(currentContour);

        // Every segment that starts a new contour, except the very first one, opens a new contour
        for(PathSegment segment : segments){
            if(segment.startsNewContour() && started){
                currentContour = new Contour();
                contorus.add(currentContour);
            }
            // Set after the first segment, so a leading move or shape fills the contour created
            // above instead of leaving it empty.
            started = true;

            segment.addTo(currentContour);
        }
        return contorus;
    }

    public CubettoPath() {
        matrix = new Matrix();
        transformCache = null;
    }
    public CubettoPath(Path path) {
        super();
        matrix = new Matrix();
        transformCache = null;
        // Goes through the overriding addPath, so path must be a CubettoPath; its segments are
        // copied and its pen is taken over.
        addPath(path);
    }

    public CubettoPath(Path path, Matrix matrix) {
        super();
        // The base geometry is added and then transformed here, while the segments are copied and
        // mapped one by one below, so both end up with the same transformed shape.
        super.addPath(path);
        super.transform(matrix);

        if(!(path instanceof CubettoPath)){
            throw new IllegalArgumentException("path should be de.selvira.cubetto.graphics.Path");
        }

        CubettoPath arg = (CubettoPath) path;

        for(PathSegment segment: arg.segments){
            // Copied before transforming, so the source path's segments stay where they are.
            PathSegment element = segment.copy();
            element.transform(matrix);
            this.segments.add(element);
        }

        // The pen position goes through the matrix too, as in addPath(Path, Matrix).
        float[] last = { arg.lastX, arg.lastY };
        matrix.mapPoints(last);
        this.lastX = last[0];
        this.lastY = last[1];
        // The matrix values are copied, so later changes to the caller's Matrix don't affect the
        // comparison in transformedCopy.
        this.matrix = new Matrix();
        this.matrix.set(matrix);
        this.transformCache = null;
    }

    /**
     * The cached copy is reused only while this path has as many segments as the copy; the calls
     * that change the path without adding a segment (transform, reset, rewind, set) drop it.
     */
    public CubettoPath transformedCopy(Matrix matrix){
        // Return Cache if the latest Transformation is equal to the one that should be applied
        if(this.transformCache != null && this.transformCache.matrix.equals(matrix)
                && this.transformCache.segments.size() == this.segments.size()){
            // A hit hands back the same instance each time, so every caller shares it.
            return this.transformCache;
        }
        // Return Copy of this if matrix is Identity to avoid unnessecary transformations
        if(matrix.isIdentity()){
            // The identity case copies through addPath, so the copy's matrix is identity and a
            // later call with an identity matrix hits the cache.
            this.transformCache = new CubettoPath(this);
            return this.transformCache;
        }

        // Apply the transformation and return result
        this.transformCache = new CubettoPath(this, matrix);
        // The copy's matrix equals the requested one, so the next call with an equal matrix and an
        // unchanged segment count returns this same copy.
        return this.transformCache;
    }

    /**
     * Returns the live list, not a copy; changes made through it also change what toContours and
     * later copies see.
     */
    public ArrayList<PathSegment> getSegments(){
        return segments;
    }

    @Override
    public void addArc(RectF rectF, float x, float y) {
        super.addArc(rectF, x, y);
        segments.add(new ArcSegment(rectF, x, y));
    }

    @Override
    public void addCircle(float x, float y, float z, Direction dir) {
        super.addCircle(x, y, z, dir);
        segments.add(new CircleSegment(x, y, z, dir));
    }

    @Override
    public void addOval(RectF rectF, Direction dir) {
        super.addOval(rectF, dir);
        segments.add(new OvalSegment(rectF, dir));
    }

    @Override
    public void addPath(Path path) {
        super.addPath(path);

        // Only a CubettoPath carries segments to copy; any other Path is refused after the base
        // class has already added its geometry.
        if(!(path instanceof CubettoPath)){
            throw new IllegalArgumentException("path should be de.selvira.cubetto.graphics.Path");
        }

        CubettoPath arg = (CubettoPath) path;

        for(PathSegment segment : arg.segments){
            this.segments.add(segment.copy());
        }

        this.lastX = arg.lastX;
        this.lastY = arg.lastY;
    }

    @Override
    public void addPath(Path path, float x, float y) {
        super.addPath(path, x, y);

        if(!(path instanceof CubettoPath)){
            throw new IllegalArgumentException("path should be de.selvira.cubetto.graphics.Path");
        }

        // The offset is turned into a translation so each copied segment can reuse its matrix
        // transform; with x=5 and y=0, a LineSegment at (1,1) becomes (6,1).
        Matrix matrix = new Matrix();
        matrix.setTranslate(x, y);
        CubettoPath arg = (CubettoPath) path;

        for(PathSegment element: arg.segments){
            PathSegment segment = element.copy();
            segment.transform(matrix);
            this.segments.add(segment);
        }

        this.lastX = arg.lastX + x;
        this.lastY = arg.lastY + y;
    }

    @Override
    public void addPath(Path path, Matrix matrix) {
        super.addPath(path, matrix);

        if(!(path instanceof CubettoPath)){
            throw new IllegalArgumentException("path should be de.selvira.cubetto.graphics.Path");
        }

        CubettoPath arg = (CubettoPath) path;

        for(PathSegment element: arg.segments){
            PathSegment segment = element.copy();
            segment.transform(matrix);
            this.segments.add(segment);
        }

        // The pen is mapped with the same matrix as the segments, so a following relative call
        // continues from the mapped end.
        float[] last = { arg.lastX, arg.lastY };
        matrix.mapPoints(last);

        this.lastX = last[0];
        this.lastY = last[1];
    }

    @Override
    public void addRect(float v, float v1, float v2, float v3, Direction direction) {
        super.addRect(v, v1, v2, v3, direction);
        segments.add(new RectSegment(new RectF(v, v1, v2, v3), direction));
    }

    @Override
    public void addRect(RectF rectF, Direction direction) {
        // The float overload of the base class is called directly, since the RectF one hands on to
        // the float overload here, which would record the rectangle a second time.
        super.addRect(rectF.left, rectF.top, rectF.right, rectF.bottom, direction);
        segments.add(new RectSegment(rectF, direction));
    }

    @Override
    public void addRoundRect(RectF rectF, float x, float y, Direction direction) {
        super.addRoundRect(rectF, x, y, direction);
        segments.add(new RoundRectSegment(rectF, x, y, direction));
    }

    @Override
    public void addRoundRect(RectF rectF, float[] floats, Direction direction) {
        super.addRoundRect(rectF, floats, direction);
        // The segment keeps a single radius pair, floats[0] and floats[1], which are the x and y
        // radii of the first corner, and RoundRectSegment draws all four corners with it.
        segments.add(new RoundRectSegment(rectF, floats[0], floats[1], direction));
    }

    @Override
    public void arcTo(RectF rectF, float x, float y) {
        super.arcTo(rectF, x, y);

        segments.add(new ArcToSegment(rectF, x, y, false));
    }

    @Override
    public void arcTo(RectF rectF, float x, float y, boolean b) {
        super.arcTo(rectF, x, y, b);

        segments.add(new ArcToSegment(rectF, x, y, b));
    }

    @Override
    public void close() {
        super.close();

        // Records no point; in toContours it only marks the current contour closed.
        segments.add(new CloseSegment());
    }

    @Override
    public void computeBounds(RectF rectF, boolean b) {
        super.computeBounds(rectF, b);
    }

    @Override
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        super.cubicTo(x1, y1, x2, y2, x3, y3);

        segments.add(new CubicSegment(x1, y1, x2, y2, x3, y3));

        // The pen moves to the end point, so a following relative call or quadTo starts there.
        this.lastX = x3;
        this.lastY = y3;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public FillType getFillType() {
        return super.getFillType();
    }

    @Override
    public void incReserve(int i) {
        super.incReserve(i);
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }

    @Override
    public boolean isInverseFillType() {
        return super.isInverseFillType();
    }

    @Override
    public boolean isRect(RectF rectF) {
        return super.isRect(rectF);
    }

    @Override
    public void lineTo(float x, float y) {
        super.lineTo(x, y);
        segments.add(new LineSegment(x, y));

        this.lastX = x;
        this.lastY = y;
    }

    @Override
    public void moveTo(float x, float y) {
        super.moveTo(x, y);
        segments.add(new MoveSegment(x, y));

        lastX = x;
        lastY = y;
    }

    @Override
    public void offset(float x, float y) {
        // Runs through the overriding transform, so the segments, the pen and the cache follow the
        // offset as well as the base geometry.
        Matrix translation = new Matrix();
        translation.setTranslate(x, y);
        transform(translation);
    }

    @Override
    public void offset(float x, float y, Path path) {
        Matrix translation = new Matrix();
        translation.setTranslate(x, y);

        // With a null destination, this path is offset in place; otherwise the given path receives
        // a copy of this path, offset, and this path is left unchanged.
        if(path == null){
            transform(translation);
        } else {
            // path.set and path.transform dispatch on the destination's type, so a CubettoPath
            // destination copies and moves this path's segments and pen too.
            path.set(this);
            path.transform(translation);
        }
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        super.quadTo(x1, y1, x2, y2);
        // The current pen is stored as the quadratic's start, since QuadSegment keeps all three of
        // its points itself.
        segments.add(new QuadSegment(lastX, lastY, x1, y1, x2, y2));

        this.lastX = x2;
        this.lastY = y2;
    }

    @Override
    public void rCubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        super.rCubicTo(x1, y1, x2, y2, x3, y3);
        // Each offset is added to the pen before recording; with the pen at (10,10), x1=2 and y1=0
        // store the first control point as (12,10).
        segments.add(new CubicSegment(lastX + x1, lastY + y1, lastX + x2, lastY + y2, lastX + x3, lastY + y3));

        lastX += x3;
        lastY += y3;
    }

    @Override
    public void rLineTo(float x, float y) {
        super.rLineTo(x, y);
        // The pen is advanced before recording, so the segment holds the absolute end point: from
        // (5,5), rLineTo(3,-1) records (8,4).
        lastX += x;
        lastY += y;

        segments.add(new LineSegment(lastX, lastY));
    }

    @Override
    public void rMoveTo(float x, float y) {
        super.rMoveTo(x, y);
        // As in rLineTo, the pen is advanced first and the move is recorded at the resulting
        // absolute point.
        lastX += x;
        lastY += y;

        segments.add(new MoveSegment(lastX, lastY));
    }

    @Override
    public void rQuadTo(float x1, float y1, float x2, float y2) {
        super.rQuadTo(x1, y1, x2, y2);
        // Start, control and end point are all made absolute from the pen before the pen moves to
        // the end point.
        segments.add(new QuadSegment(lastX, lastY, lastX + x1, lastY + y1, lastX + x2, lastY + y2));

        lastX += x2;
        lastY += y2;
    }

    @Override
    public void reset() {
        super.reset();
        // A fresh list and a pen at the origin match the empty base path; the cache is dropped
        // because it no longer matches.
        segments = new ArrayList<>();
        lastX = 0;
        lastY = 0;
        transformCache = null;
    }

    @Override
    public void rewind() {
        super.rewind();
        segments = new ArrayList<>();
        lastX = 0;
        lastY = 0;
        transformCache = null;
    }

    @Override
    public void set(Path path) {
        super.set(path);

        if(!(path instanceof CubettoPath)){
            throw new IllegalArgumentException("path should be de.selvira.cubetto.graphics.Path");
        }

        CubettoPath arg = (CubettoPath) path;
        // Each segment is copied, so transforming either path leaves the other's segments as they
        // were; the copies are collected first, so setting a path to itself keeps its segments.
        ArrayList<PathSegment> copied = new ArrayList<>();
        for(PathSegment segment : arg.segments){
            copied.add(segment.copy());
        }
        this.segments = copied;
        this.lastX = arg.lastX;
        this.lastY = arg.lastY;
        this.transformCache = null;
    }

    @Override
    public void setFillType(FillType fillType) {
        super.setFillType(fillType);
    }

    @Override
    public void setLastPoint(float x, float y) {
        super.setLastPoint(x, y);
        // Recorded as a segment that opens a new contour in toContours, although it adds no
        // points.
        segments.add(new LastPointSegment(x, y));

        lastX = x;
        lastY = y;
    }

    @Override
    public void toggleInverseFillType() {
        super.toggleInverseFillType();
    }

    @Override
    public void transform(Matrix matrix) {
        super.transform(matrix);
        for(PathSegment segment: segments){
            segment.transform(matrix);
        }
        // The pen moves with the path, so relative calls and quadTo that follow start from the
        // mapped point.
        float[] last = { lastX, lastY };
        matrix.mapPoints(last);
        this.lastX = last[0];
        this.lastY = last[1];
        // Keeps this matrix as the path's last transform; the cache is dropped because it was
        // built from the untransformed geometry.
        this.matrix.set(matrix);
        this.transformCache = null;
    }

    @Override
    public void transform(Matrix matrix, Path path) {
        // As in offset, a destination receives a copy of this path, transformed.
        if(path == null){
            transform(matrix);
        } else {
            path.set(this);
            path.transform(matrix);
        }
    }

}
