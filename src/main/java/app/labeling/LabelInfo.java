/*
 * Holds one label candidate: its oriented geometry, a key handed back to the owning LabelOwner,
 * and edge and node overlap totals that the labeling adds up. getBox and getLocation derive an
 * axis-parallel rectangle from the geometry's up vector and fall back to the geometry's bounding
 * box for any other direction. place commits the candidate by passing its key to the owner's
 * update.
 */
package app.labeling;

import app.geom.Bounds;
import app.geom.Boxed;
import app.geom.Point2;
import app.geom.Rect2;

public class LabelInfo implements Boxed {
    private Bounds geometry;
    private Object key;
    private LabelOwner model;
    /**
     * Width and height change only through their setters and are independent of the geometry's own
     * size; both start at 0, so getExtent is 0 until they are set.
     */
    private double width = 0;
    private double height = 0;
    private boolean placed = false;
    private boolean mirrored = false;
    /**
     * The overlap totals only grow through the add methods; nothing here resets them.
     */
    private double edgeOverlaps = 0;
    private double nodeOverlaps = 0;

    public LabelInfo(Bounds geometry, Object key, LabelOwner model) {
        // Defaults mirrored to false.
        this(geometry, key, model, false);
    }

    public LabelInfo(Bounds geometry, Object key, LabelOwner model, boolean mirrored) {
        this.geometry = geometry;
        this.key = key;
        this.model = model;
        this.mirrored = mirrored;
    }

    /**
     * Returns the axis-parallel box for geometries whose up vector points along an axis, else null.
     */
    private static Rect2 computeBox(Bounds geometry) {
        // Up vectors are compared exactly with 0 and 1 or -1, so only exactly axis-aligned
        // geometries get a box here. For example, up (0,-1), anchor (10,50), width 40, height 20
        // gives Rect2(10,30,40,20), a box that rises from the anchor.
        double x, y, w, h;
        if (geometry.getUpX() == 0 && geometry.getUpY() == -1) {
            x = geometry.getAnchorX();
            y = geometry.getAnchorY() - geometry.getHeight();
            w = geometry.getWidth();
            h = geometry.getHeight();
        } else if (geometry.getUpX() == 0 && geometry.getUpY() == 1) {
            x = geometry.getAnchorX() - geometry.getWidth();
            y = geometry.getAnchorY();
            w = geometry.getWidth();
            h = geometry.getHeight();
        } else if (geometry.getUpX() == 1 && geometry.getUpY() == 0) {
            // For a sideways up vector the label lies on its side, so width and height swap: the
            // box is geometry-height wide and geometry-width tall.
            x = geometry.getAnchorX();
            y = geometry.getAnchorY();
            w = geometry.getHeight();
            h = geometry.getWidth();
        } else if (geometry.getUpX() == -1 && geometry.getUpY() == 0) {
            x = geometry.getAnchorX() - geometry.getHeight();
            y = geometry.getAnchorY() - geometry.getWidth();
            w = geometry.getHeight();
            h = geometry.getWidth();
        } else {
            // Tilted or other up vectors yield null, and both callers then use the geometry's
            // bounding box.
            return null;
        }
        return new Rect2(x, y, w, h);
    }

    @Override
    public Rect2 getBox() {
        // Recomputed on each call rather than cached.
        Rect2 box = computeBox(geometry);
        return (box != null) ? box : geometry.getBoundingBox();
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public Bounds getGeometry() {
        return geometry;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public Point2 getLocation() {
        Rect2 box = computeBox(geometry);
        return (box != null) ? box.getLocation() : geometry.getBoundingBox().getLocation();
    }

    public Object getKey() {
        return key;
    }

    /**
     * getParameter and getItem return the same key as getKey.
     */
    public Object getParameter() {
        return key;
    }

    public double getWidth() {
        return width;
    }

    public double getExtent() {
        // Sum, not area: a width of 40 and a height of 20 give 60.
        return width + height;
    }

    public LabelOwner getModel() {
        return model;
    }

    public Object getItem() {
        return key;
    }

    /** Summed overlap of this candidate with edge paths, as added by the labeling. */
    public double getEdgeOverlaps() {
        return edgeOverlaps;
    }

    public void addEdgeOverlap(double overlap) {
        edgeOverlaps += overlap;
    }

    /** Summed overlap of this candidate with node boxes, as added by the labeling. */
    public double getNodeOverlaps() {
        return nodeOverlaps;
    }

    public void addNodeOverlap(double overlap) {
        nodeOverlaps += overlap;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void place() {
        // The owner is updated before the flag is set, so if update throws, the candidate stays
        // unplaced.
        model.update(key);
        placed = true;
    }

    @Override
    public String toString() {
        // Goes through getLocation, so the printed point is the location of the same derived box
        // that getBox returns.
        return "Label: " + model.toString() + " Location: " + getLocation().toString();
    }
}
