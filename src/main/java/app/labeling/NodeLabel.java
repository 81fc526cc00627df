/*
 * Wraps a Bounds box and a placement byte for one label, and converts between the box's center and
 * a top-left corner sized by the label's own width and height: getX and getY read that corner from
 * the box's bounding box, and setLocation moves the box's center to match.
 */
package app.labeling;

import app.geom.Bounds;

/**
 * Layout data of one node or edge label, kept under the label layout keys: its oriented box and
 * its preferred placement bits (side in the low three bits, alignment in the bits of 56). x and y
 * are the top-left corner of the box with the label's size around the box's center.
 */
public class NodeLabel {
    private final Bounds box;
    private byte placement;

    public NodeLabel(Bounds box) {
        this.box = box;
    }

    public NodeLabel(Bounds box, byte placement) {
        this.box = box;
        this.placement = placement;
    }

    public Bounds getBox() {
        return box;
    }

    public double getWidth() {
        return box.getWidth();
    }

    public double getHeight() {
        return box.getHeight();
    }

    public double getX() {
        app.geom.Rect2 r = box.getBoundingBox();
        // The label's width is centred in the bounding box, which can be wider than the label when
        // it is rotated. For example, a bounding box at x 10 with width 30 and a label width of 20
        // give x = 15.
        return r.x + (r.width - getWidth()) / 2.0;
    }

    public double getY() {
        app.geom.Rect2 r = box.getBoundingBox();
        return r.y + (r.height - getHeight()) / 2.0;
    }

    /** Moves the label so that getX and getY return x and y. */
    public void setLocation(double x, double y) {
        // This is the inverse of getX and getY: x 15 with width 20 puts the center at 25. Width
        // and height are read from the box, so the box's size must be final before the location is
        // set.
        box.setCenter(x + getWidth() / 2.0, y + getHeight() / 2.0);
    }

    public void setPosition(double x, double y) {
        setLocation(x, y);
    }

    public byte getPlacement() {
        return placement;
    }

    public void setPlacement(byte placement) {
        this.placement = placement;
    }

    public byte getSide() {
        // Masks with 7, so the alignment bits drop out; for example, placement 0x0B gives side 3.
        return (byte) (placement & 7);
    }
}
