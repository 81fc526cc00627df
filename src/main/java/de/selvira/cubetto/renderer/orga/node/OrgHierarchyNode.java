/*
 * Draws a hierarchy link between organigram nodes as a connector whose ends are resolved from the
 * object's EPK_PT_SOURCE and EPK_PT_DRAIN links. moveUp hands the object to
 * PropertyLinkUtils.swapLinks, and canMoveUp allows this for every link.
 */
package de.selvira.cubetto.renderer.orga.node;

import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.PropertyLinkUtils;
import de.selvira.cubetto.render.shape.Shape;
import de.selvira.cubetto.render.shape.TriangleShape;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.Edge;

/**
 * Connector for org hierarchy links, drawn with rounded corners and a filled triangle at the drain end
 * only.
 */
public class OrgHierarchyNode extends ConnectorShape{
    public OrgHierarchyNode(Edge host, PresentationObject presentationObject) {
        super(host, presentationObject);
    }

    /**
     * Matches on the type's "key" name; OrganigramRenderer uses this to pick the objects it turns
     * into edges.
     */
    static public boolean isHierarchy(PresentationObject presentationObject) {
        String type = presentationObject.getPresentationObjectType().getName("key");
        return "EPK_ORG_HIERARCHY".equals(type);
    }

    @Override
    public boolean canMoveUp() {
        return true;
    }


    @Override
    public PresentationObject resolveTarget(PresentationObject po) {
        return findLinkedObject("EPK_PT_DRAIN", po);
    }

    @Override
    public PresentationObject resolveSource(PresentationObject po) {
        return findLinkedObject("EPK_PT_SOURCE", po);
    }

    @Override
    public int getRendererType() {
        return 7;
    }

    /**
     * The fill is 0 and the stroke a blue tone. The arrowhead copies the stroke colour for both
     * outline and fill, so the head appears solid in the line colour.
     */
    @Override
    public void prepare() {
        super.prepare();
        setFillColor(0);
        setStrokeColor(ColorUtils.rgb(55.0f, 96.0f, 146.0f));
        setCornerRadius(5);

        Shape shape = new TriangleShape();
        // A small 6x6 head.
        shape.setWidth(6);
        shape.setHeight(6);
        shape.setStrokeColor(getStrokeColor());
        shape.setFillColor(getStrokeColor());
        setTargetShape(shape);
        // Clearing the source shape keeps that end plain even if the base prepare set one.
        setSourceShape(null);
    }

    @Override
    public void moveUp() {
        PropertyLinkUtils.swapLinks(getPresentationObject());
    }
}
