/*
 * Icon node for objects whose type key is SL_OT_NETWORKING; sizing, layout tagging and drawing
 * come from IconShapeBase, and this class only supplies the bitmap.
 */
package de.selvira.cubetto.shapes;

import android.content.Context;

import collect.linked.Node;

import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.IconResources;

public class NetworkingNode extends IconShapeBase {

    public NetworkingNode(Node host, PresentationObject obj) {
        super(host, obj);
    }

    public static boolean isNetworking(PresentationObject obj) {
        return "SL_OT_NETWORKING".equals(obj.getPresentationObjectType().getName("key"));
    }

    @Override
    public void createIcon(Context context) {

        PresentationObject o = getPresentationObject();
        // c is the first object value of the SL_PT_SHAPE property, or null without a presentation
        // object; IconResources gets it with this class's image file name.
        Localizable c = (o != null ? o.getObject().getFirstObjectValue("SL_PT_SHAPE", "key") : null);
        setBitmap(IconResources.createIcon(context, 0, 0, c, "NetworkingNet.png"));

    }

}
