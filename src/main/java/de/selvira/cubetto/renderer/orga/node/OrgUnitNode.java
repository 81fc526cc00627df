/*
 * Figure for an organisational unit, drawn as a dashed, unfilled rounded box with its name centred
 * at the top. prepare tags the unit's graph node with type 1 in OrganigramRenderer's type map;
 * dispose then makes that node a layout group that encloses the unit's positions. findMatchingUnit
 * links a position to its unit within the same presentation.
 */
package de.selvira.cubetto.renderer.orga.node;

import collect.linked.DataMap;
import collect.linked.Node;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.StyledPaint;
import de.selvira.cubetto.render.TextBlock;
import de.selvira.cubetto.renderer.orga.OrganigramRenderer;
import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.PresentationObject;

public class OrgUnitNode extends BaseFigure {
    public OrgUnitNode(Node host, PresentationObject object) {
        super(host, object);
    }

    static public boolean isOrgUnit(PresentationObject presentationObject) {
        String type = presentationObject.getPresentationObjectType().getName("key");
        return "EPK_ORG_UNIT".equals(type);
    }

    /**
     * Scans the position's object properties for one keyed EPK_ORG_POSITION__ORG_UNIT whose value
     * is an EPK_ORG_UNIT object. It returns that unit's first presentation object in the same
     * presentation, compared by reference. Properties failing either check are skipped; null means
     * the unit is not shown in this presentation.
     */
    static public PresentationObject findMatchingUnit(PresentationObject position){
        for (E3Property prop : position.getObject().getE3Properties()){

            if(!prop.getPropertyType().getName("key").equals("EPK_ORG_POSITION__ORG_UNIT")){
                continue;
            }
            de.selvira.cubetto.e3.Object orgUnit = prop.getObjectValue();
            if(!orgUnit.getObjectType().getName("key").equals("EPK_ORG_UNIT")){
                continue;
            }
            for (PresentationObject unitNode : orgUnit.getPresentationObjects()) {
                if (position.getPresentation() == unitNode.getPresentation()) {
                    return unitNode;
                }
            }
        }
        return null;
    }

    @Override
    public int getRendererType() {
        return 3;
    }

    @Override
    public StyledPaint getStrokePaint() {
        StyledPaint paint = super.getStrokePaint();
        // Adds a dash pattern with values 4 and 2 and phase 0 to the base stroke paint.
        paint.setDash(4.0f, 2.0f, 0);
        return paint;
    }

    @Override
    public void prepare() {
        super.prepare();
        // A unit without a host has no graph to tag and is not grouped; the map under
        // NODE_TYPE_DPKEY must already exist, as OrganigramRenderer.initGraph provides.
        if(this.getHost() != null) {
            // type 1 lets the layout treat this unit as a group
            DataMap typMap = (DataMap) this.getHost().getGraph().getGraphData(OrganigramRenderer.NODE_TYPE_DPKEY);
            typMap.setInt(this.getHost(), 1);
        }
        setFillColor(0);
        setStrokeColor(ColorUtils.rgb(197.0f, 157.0f, 35.0f));
        // The title sits centred at the top, leaving the rest of the box for the member positions.
        getSelection().setHorizontalAlign(TextBlock.HorizontalAlign.Center);
        getSelection().setVerticalAlign(TextBlock.VerticalAlign.Top);
        getSelection().setTextAndSize(getObjectName(), new FloatPair(100.0f, 50.0f));
        setSize(getSelection().getPreferredSize());
    }

    @Override
    public CubettoPath createShape() {
        return ShapeFactory.roundedRect(getBounds2(), 5.0f);
    }
}
