/*
 * Figure for a position: a yellow, filled rounded box sized to its name text, with a bench icon in
 * its top-left corner. OrganigramRenderer creates it for objects whose type key is
 * EPK_ORG_POSITION and places it in its unit's group.
 */
package de.selvira.cubetto.renderer.orga.node;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import collect.linked.Node;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.icons.BenchIcon;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.e3.PresentationObject;

public class OrgPositionNode extends BaseFigure {
    public OrgPositionNode(Node host, PresentationObject object) {
        super(host, object);
    }

    static public boolean isOrgPosition(PresentationObject presentationObject) {
        String type = presentationObject.getPresentationObjectType().getName("key");
        return "EPK_ORG_POSITION".equals(type);
    }

    @Override
    public void drawContent(Canvas g, boolean exporting)
    {
        super.drawContent(g, exporting);
        RectF box = getBounds();
        // The icon is drawn 15x15, one unit in from the top-left corner of the bounds, using the
        // handle paint and an identity matrix.
        BenchIcon.getInstance().drawSymbol(g, new PointF(box.left + 1.0f, box.top + 1.0f), new FloatPair(15.0f, 15.0f), false, new Matrix(), getHandlePaint());
    }

    @Override
    public void prepare(){
        super.prepare();
        setStrokeColor(ColorUtils.rgb(197.0f, 157.0f, 35.0f));
        setFillColor(ColorUtils.rgb(255.0f, 247.0f, 52.0f));
        setFillEnabled(true);
        // The name is laid out with 100x50 as the size hint, and the figure then takes the text
        // block's preferred size.
        getSelection().setTextAndSize(getObjectName(), new FloatPair(100.0f, 50.0f));
        setSize(getSelection().getPreferredSize());
    }

    @Override
    public CubettoPath createShape() {
        // The corner radius of 5 is the same as OrgUnitNode's, so units and positions share one
        // outline shape.
        return ShapeFactory.roundedRect(getBounds2(), 5.0f);
    }
}
