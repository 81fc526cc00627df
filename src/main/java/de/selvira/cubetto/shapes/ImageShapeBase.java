/*
 * Holds the bitmap a node figure shows and draws it beneath the figure's other content. The bitmap
 * stays null until createIcon runs, which renderToBitmap triggers before the inherited rendering.
 */
package de.selvira.cubetto.shapes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import collect.linked.Node;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.FloatPair;

public abstract class ImageShapeBase extends LaneFlowEdgeBase {

    private Bitmap bitmap;

    public ImageShapeBase(Node host, PresentationObject obj) {
        super(host, obj);
    }

    @Override
    public Bitmap renderToBitmap(Context context, float scale, FloatPair padding) {
        // Builds the icon first so the exported image includes it.
        createIcon(context);
        return super.renderToBitmap(context, scale, padding);
    }

    public abstract void createIcon(Context context);

    protected void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }

    @Override
    public void drawContent(Canvas canvas, boolean isSelected) {
        if (getBitmap() != null) {
            // The whole bitmap is scaled into getBounds(); without a bitmap only the remaining
            // content and, when selected, the selection are drawn.
            canvas.drawBitmap(getBitmap(), null, getBounds(), null);
        }
        drawContent2(canvas, false);
        if (isSelected) {
            drawSelection(canvas, isSelected);
        }

    }

    protected Bitmap getBitmap() { return bitmap; }

}
