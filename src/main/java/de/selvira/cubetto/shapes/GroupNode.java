/*
 * Configures a group container: a rounded rectangle with a dashed red outline, transparent fill
 * and its name at the top centre. The static findGroupOf finds a member's group figure in the same
 * presentation, while prepare tags the host node for the BPMN layout and sets its group insets.
 */
package de.selvira.cubetto.shapes;

import android.graphics.Color;

import app.geom.Insets;
import app.labeling.placement.GroupingKeys;
import collect.linked.DataMap;
import collect.linked.Node;

import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.Property;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.StyledPaint;
import de.selvira.cubetto.render.TextBlock;
import de.selvira.cubetto.geometry.CubettoPath;

public class GroupNode extends BaseFigure {

    public GroupNode(Node selection, PresentationObject presentationObject) {
        super(selection, presentationObject);
    }

    /**
     * Scans obj's properties in order and returns the first presentation object of an SL_OT_GROUP
     * object value that belongs to obj's own presentation; the property's own type is not checked.
     * Returns null when nothing matches.
     */
    public static PresentationObject findGroupOf(PresentationObject obj) {
        for (Property p : obj.getObject().getProperties()) {

            if (!(p instanceof E3Property)) {
                continue;
            }

            E3Property pe = (E3Property) p;
            de.selvira.cubetto.e3.Object o = pe.getObjectValue();
            if (o != null && o.getObjectType().getName("key").equals("SL_OT_GROUP")) {
                for (PresentationObject otherObj : o.getPresentationObjects()) {
                    // Presentation objects in other presentations are compared by identity and
                    // skipped; if none is in obj's presentation, the scan moves on to the next
                    // property.
                    if (obj.getPresentation() != otherObj.getPresentation()) {
                        continue;
                    }

                    return otherObj;
                }
            }

        }

        return null;
    }

    public static boolean isGroup(PresentationObject o) {
        return "SL_OT_GROUP".equals(o.getPresentationObjectType().getName("key"));
    }

    @Override
    public int getRendererType() { return 3; }

    @Override
    public StyledPaint getStrokePaint() {
        StyledPaint paint = super.getStrokePaint();
        // Applies the dash pattern (8, 4, 0) to the inherited stroke paint on every call.
        paint.setDash(8, 4, 0);
        return paint;
    }

    @Override
    public void prepare() {
        super.prepare();

        if (getHost() != null) {
            // With a host node: 13 goes into the BPMN node-type map and insets (30, 20, 20, 20)
            // into the grouping-insets map for it.
            DataMap map = (DataMap) getHost().getGraph().getMap("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
            map.setInt(getHost(), 13);

            DataMap gimap = (DataMap) getHost().getGraph().getMap(GroupingKeys.groupInsetsKey);
            gimap.set(getHost(), new Insets(30, 20, 20, 20));
        }

        setFillColor(Color.TRANSPARENT);
        setStrokeColor(ColorUtils.rgb(229, 51, 51));

        // A new TextBlock replaces the label; it receives getBounds() before setSize below applies
        // 100x50.
        setSelection(new TextBlock());
        getSelection().setHorizontalAlign(TextBlock.HorizontalAlign.Center);
        getSelection().setVerticalAlign(TextBlock.VerticalAlign.Top);
        getSelection().setText(getObjectName());
        getSelection().setBounds(getBounds());

        setSize(new FloatPair(100,50));

    }

    @Override
    public CubettoPath createShape() {
        return ShapeFactory.roundedRect(getBounds2(), 5);
    }

}
