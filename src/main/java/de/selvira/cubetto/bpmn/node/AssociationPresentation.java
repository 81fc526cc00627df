/*
 * Draws a BPMN association as a connector between the objects named by its
 * BPMN_ASSOCIATION__SOURCE and BPMN_ASSOCIATION__DRAIN properties. prepare tags the edge in the
 * layout's edge-type data provider, applies styling and picks chevron end shapes from the
 * association's direction value. moveUp swaps the stored links.
 */
package de.selvira.cubetto.bpmn.node;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.PropertyLinkUtils;
import de.selvira.cubetto.render.shape.Chevron;
import de.selvira.cubetto.render.shape.Shape;

public class AssociationPresentation extends ConnectorShape {

    public static boolean isAssociation(PresentationObject object) {
        return ("BPMN_ASSOCIATION").equals(object.getPresentationObjectType()
                .getName("key"));
    }

    public AssociationPresentation(collect.linked.Edge line, PresentationObject presObj) {
        super(line, presObj);
    }

    @Override
    public boolean canMoveUp() {
        return true;
    }

    /**
     * Each call builds a new chevron, so the source and target ends never share one shape object.
     * Each chevron takes the stroke colour that is set at the time of the call.
     */
    public Shape createArrow() {
        Shape shape = new Chevron();
        shape.setStrokeColor(this.getStrokeColor());
        shape.setFillColor(0);
        return shape;
    }

    @Override
    public PresentationObject resolveTarget(PresentationObject object) {
        return this.findLinkedObject("BPMN_ASSOCIATION__DRAIN", object);
    }

    @Override
    public PresentationObject resolveSource(PresentationObject object) {

        return this.findLinkedObject("BPMN_ASSOCIATION__SOURCE", object);
    }

    @Override
    public void prepare() {

        super.prepare();

        if (this.getEdge() != null) {

            collect.linked.EdgeMap map = (collect.linked.EdgeMap) this.getEdge().graph()
                    .getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY");
            // Type 6 in the edge-type data provider is the same value AnnotationPresentation uses
            // for its connector.
            map.setInt(this.getEdge(),
                    6);
        }

        this.setCornerRadius(5);
        this.setFillColor(0);
        this.setStrokeColor(ColorUtils.rgb(178, 127, 127));

        // Both ends are cleared first, so a missing or unknown direction leaves a plain line. A
        // single-sided direction adds an arrow at the target, and a double-sided one adds arrows
        // at both ends.
        this.setSourceShape((Shape) null);
        this.setTargetShape((Shape) null);

        if (this.getPresentationObject() != null) {

            String linkDirection = this.getPresentationObject().getObject()
                    .getFirstObjectValueName("BPMN_ASSOCIATION_DIRECTION", "key");

            if ((linkDirection != null) && ((linkDirection.equals("BPMN_ASSOCIATION_DIRECTION_SINGLESIDED")) ||
                    (linkDirection.equals("BPMN_ASSOCIATION_DIRECTION_DOUBLESIDED")))) {
                this.setTargetShape(this.createArrow());
            }

            if ((linkDirection != null) && (linkDirection.equals("BPMN_ASSOCIATION_DIRECTION_DOUBLESIDED"))) {
                this.setSourceShape(this.createArrow());
            }
        }

        this.setSimpleCurve(2, 2, 0);

        this.attachLabels();
    }

    @Override
    public void moveUp() {
        // Delegates to PropertyLinkUtils.swapLinks on the presentation object; because canMoveUp
        // returns true, this is offered for every association.
        PropertyLinkUtils.swapLinks(this.getPresentationObject());
    }
}
