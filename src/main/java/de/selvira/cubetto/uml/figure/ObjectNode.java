/*
 * Draws an object node as a light grey rectangle, labelled with its object and class and, when
 * set, its states. getObjectName() builds the label from the linked object, its class and its
 * state properties. prepare() fits the label into a 100 by 50 area and then sizes the figure to
 * the space the text needs.
 */
package de.selvira.cubetto.uml.figure;

import android.graphics.Color;

import collect.linked.DataMap;
import collect.linked.Node;
import de.selvira.cubetto.StringUtils;
import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.Property;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;

public class ObjectNode extends BaseFigure {

    public ObjectNode(Node node, PresentationObject presentationObject) {
        super(node, presentationObject);
    }

    public static boolean isObjectNode(PresentationObject object) {
        return "UML20_OBJECT_NODE".equals(object.getPresentationObjectType().getName("key"));
    }

    @Override
    public String getObjectName() {
        if (getPresentationObject() == null) {
            return "";
        }

        // Only the first linked object is used for the name.
        de.selvira.cubetto.e3.Object object = getPresentationObject().getObject().getFirstObjectValue("UML20_PT_OBJECT_NODE__OBJECT", "key");
        String name = "";
        if (object != null) {
            name = object.getName() + "";

            Localizable clazz = object.getFirstObjectValue("UML20_PT_OBJECT__CLASS", "key");
            if (clazz != null) {
                String l = clazz.getName();
                if (l != null && l.length() > 0) {
                    // The class name is added only when it is non-empty, joined to the object name
                    // with a colon.
                    name = StringUtils.joinNonEmpty(l, name, ":");
                }
            }

        }

        // Falls back to the base name when neither the object nor the class gives any text.
        if (name == null || name.length() == 0 ) {
            name = super.getObjectName();
        }
        String stateName = "";
        // Every non-null state is collected, joined with ", ".
        for (Property p : getPresentationObject().getObject().getProperties("UML20_PT_OBJECT_NODE__STATE", "key")) {
            if (!(p instanceof E3Property)) {
                continue;
            }
            Localizable state = ((E3Property) p).getObjectValue();
            if (state == null) {
                continue;
            }
            stateName = StringUtils.joinNonEmpty(state.getName(), stateName, ", ");
        }
        if (stateName != null && stateName.length() > 0) {
            // States go on a second line in brackets, for example "o\r\n[open, closed]".
            name = name + "\r\n[" + stateName + "]";
        }

        return name;
    }

    @Override
    public void prepare() {
        super.prepare();
        if (getHost() != null) {
            ((DataMap) getHost().getGraph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY")).setValue(getHost(), 3);
        }
        // The text is laid out for a 100 by 50 area first, and the figure then takes the size the
        // text needs.
        getSelection().setTextAndSize(getObjectName(), new FloatPair(100,50));
        setSize(getSelection().getPreferredSize());
        // Light grey fill, 235 on each channel.
        setFillColor(ColorUtils.rgb(235,235,235));
        setStrokeColor(Color.BLACK);
        setCustomRender(true);
    }

    @Override
    public CubettoPath createShape() {
        return ShapeFactory.rectangle(getBounds2());
    }
}
