/*
 * Icon node for objects whose type key is SL_OT_DECISSION; it supplies its own bitmap and, unlike
 * the other IconShapeBase nodes in this package, resizes itself after the shared preparation.
 */
package de.selvira.cubetto.shapes;

import android.content.Context;

import collect.linked.Node;

import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.IconResources;

public class DecisionNode extends IconShapeBase {

    public DecisionNode(Node host, PresentationObject obj) {
        super(host, obj);
    }

    public static boolean isDecision(PresentationObject obj) {
        return "SL_OT_DECISSION".equals(obj.getPresentationObjectType().getName("key"));
    }

    @Override
    public void createIcon(Context context) {

        PresentationObject o = getPresentationObject();
        // c is the first object value of the SL_PT_SHAPE property, or null without a presentation
        // object; IconResources gets it with this class's image file name.
        Localizable c = (o != null ? o.getObject().getFirstObjectValue("SL_PT_SHAPE", "key") : null);
        setBitmap(IconResources.createIcon(context, 0, 0, c, "DecissionGlossBlue.png"));

    }

    @Override
    public void prepare() {
        // Must run first: IconShapeBase.prepare sets a 50x50 size, which the line below then
        // overwrites.
        super.prepare();

        // Decisions use a smaller icon size
        setSize(new FloatPair(40, 40));
    }
}
