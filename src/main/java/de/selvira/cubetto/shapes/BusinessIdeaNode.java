/*
 * Icon node for objects whose type key is SL_OT_BUSINESS; sizing, layout tagging and drawing come
 * from IconShapeBase, and this class only supplies the bitmap.
 */
package de.selvira.cubetto.shapes;

import android.content.Context;

import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.IconResources;

import collect.linked.Node;

public class BusinessIdeaNode extends IconShapeBase {

    public BusinessIdeaNode(Node host, PresentationObject obj) {
        super(host, obj);
    }

    public static boolean isBusiness(PresentationObject obj) {
        return "SL_OT_BUSINESS".equals(obj.getPresentationObjectType().getName("key"));
    }

    @Override
    public void createIcon(Context context) {

        PresentationObject o = getPresentationObject();
        // c is the first object value of the SL_PT_SHAPE property, or null without a presentation
        // object; IconResources gets it together with this class's image file name.
        Localizable c = (o != null ? o.getObject().getFirstObjectValue("SL_PT_SHAPE", "key") : null);
        setBitmap(IconResources.createIcon(context, 0, 0, c, "BulletBusinessIdea.png"));

    }

}
