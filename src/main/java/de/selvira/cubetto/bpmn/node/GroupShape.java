/*
 * Renders BPMN groups as dashed rounded rectangles with a centered label at the top, and resolves
 * group membership between presentation objects. Membership is found from the member's side:
 * findGroupOf looks for a property whose value is a BPMN_GROUP object and returns its presentation
 * object in the same presentation. collectGroupChildren inverts this by scanning the whole
 * presentation. findGroupOwner uses that list to find the swimlane a group belongs to, either
 * directly or through its first member that has a swimlane.
 */
package de.selvira.cubetto.bpmn.node;

import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.Property;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.StyledPaint;
import de.selvira.cubetto.render.TextBlock;

import java.util.ArrayList;
import java.util.List;

public class GroupShape extends BaseFigure {

    public GroupShape(collect.linked.Node host, PresentationObject presentationObject) {
        super(host, presentationObject);
    }

    /**
     * Returns the first match in property order. A group object with no presentation object in
     * pobj's presentation is skipped, and the search moves on to the next property.
     */
    public static PresentationObject findGroupOf(PresentationObject pobj) {
        if (pobj == null || pobj.getObject() == null)
            return null;
        for (Property prop : pobj.getObject().getProperties()) {
            if (!(prop instanceof E3Property))
                continue;

            de.selvira.cubetto.e3.Object prop_obj = ((E3Property)prop).getObjectValue();
            if (prop_obj == null
                || !prop_obj.getObjectType().getName("key").equals("BPMN_GROUP"))
                continue;

            for (PresentationObject cpobj : prop_obj.getPresentationObjects()) {
                if (pobj.getPresentation() != cpobj.getPresentation())
                    continue;
                return cpobj;
            }
        }
        return null;
    }

    public static PresentationObject findGroupOwner(PresentationObject pobj) {
        // The group's own swimlane wins. Otherwise the first member that lies in a swimlane
        // decides, in presentation order. Null means neither the group nor any member has one.
        PresentationObject swimlane = SwimlaneNode.findSwimlane(pobj);
        if (swimlane != null)
            return swimlane;

        for (PresentationObject child : collectGroupChildren(pobj)) {
            swimlane = SwimlaneNode.findSwimlane(child);
            if (swimlane != null)
                return swimlane;
        }

        return null;
    }

    public static boolean isGroup(PresentationObject pobj) {
        return "BPMN_GROUP".equals(pobj.getPresentationObjectType().getName("key"));
    }

    private static List<PresentationObject> collectGroupChildren(PresentationObject group) {
        // Runs findGroupOf for every object in the presentation, so its cost grows with both the
        // object count and the property count. Membership is decided by reference equality with
        // the given group.
        List<PresentationObject> result = new ArrayList<>();
        if (group == null)
            return result;

        Presentation p = group.getPresentation();
        for (PresentationObject pobj : p.getPresentationObjects())
            if (findGroupOf(pobj) == group)
                result.add(pobj);

        return result;
    }

    @Override
    public int getRendererType() {
        return 3;
    }

    @Override
    public StyledPaint getStrokePaint() {
        StyledPaint paint = super.getStrokePaint();
        // A 4-on, 2-off dash.
        paint.setDash(4, 2, 0);
        return paint;
    }

    @Override
    public void prepare() {
        super.prepare();
        if (getHost() != null) {
            collect.linked.DataMap d = ((collect.linked.DataMap)getHost().graph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY"));
            d.setInt(getHost(), 13);
            ((collect.linked.DataMap)getHost().graph().getDataProvider(app.labeling.placement.GroupingKeys.groupInsetsKey)).set(getHost(), new app.geom.Insets(30.0, 20.0, 20.0, 20.0));
        }
        // Set default colors
        setFillColor(0x00000000);
        setStrokeColor(ColorUtils.rgb(0xE5, 0x33, 0x33));
        // A fresh text block replaces any inherited one, and it is given the current bounds before
        // setSize changes them.
        setSelection(new TextBlock());
        getSelection().setHorizontalAlign(TextBlock.HorizontalAlign.Center);
        getSelection().setVerticalAlign(TextBlock.VerticalAlign.Top);
        getSelection().setText(getObjectName());
        getSelection().setBounds(getBounds());
        setSize(new FloatPair(100, 50));
    }

    @Override
    public CubettoPath createShape() {
        return ShapeFactory.roundedRect(getBounds2(), 5);
    }
}
