/*
 * Draws a use-case style relationship connector. Its target end shows a white triangle for
 * inheritance and an open chevron for any other type. prepare() reads the relationship type first
 * and then sets the layouter edge type, the colours and the end decoration. getObjectName() shows
 * that type as a stereotype, except for generalization. Because the type is cached in a field,
 * getObjectName() reflects it only after prepare() has run.
 */
package de.selvira.cubetto.uml.figure;

import android.graphics.Color;

import collect.linked.Edge;
import collect.linked.EdgeMap;
import app.labeling.AreaPlacer;
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.shape.Chevron;
import de.selvira.cubetto.render.shape.Shape;
import de.selvira.cubetto.render.shape.TriangleShape;

public class RelationshipEdge extends ConnectorShape {

    /**
     * English name of the relationship type, cached by prepare(); null when no type is set.
     */
    private String relationType;

    public RelationshipEdge(Edge edge, PresentationObject presentationObject) {
        super(edge, presentationObject);
    }

    public static boolean isRelationship(PresentationObject object) {
        return "UML20_RELATIONSHIP_EDGE".equals(object.getPresentationObjectType().getName("key"));
    }

    @Override
    public PresentationObject resolveSource(PresentationObject ccg) {
        // Source and target are swapped relative to the property names: the receiver is the source
        // and the sender the target, so the decoration sits at the sender.
        return findLinkedObject( "UML20_PT_RELATIONSHIP_EDGE__RECEIVER", ccg);
    }

    @Override
    public PresentationObject resolveTarget(PresentationObject ccg) {
        return findLinkedObject("UML20_PT_RELATIONSHIP_EDGE__SENDER", ccg);
    }


    @Override
    public String getObjectName() {
        // A type "include" gives "<<include>>". A null, empty or "generalization" type falls back
        // to the base name.
        if (!(relationType == null || relationType.length() <= 0 || relationType.equals("generalization"))) {
            String value = "<<" + relationType + ">>";
            return value;
        }

        return super.getObjectName();
    }

    @Override
    public void prepare() {
        Localizable relation = null;

        // relationType is refreshed before super.prepare(), so getObjectName() sees this object's
        // type from then on.
        if (getPresentationObject() == null) {
            relationType = null;
        } else {
            relation = getPresentationObject().getObject().getFirstObjectValue("UML20_PT_RELATIONSHIP_EDGE__TYPE", "key");
            relationType = relation != null ? relation.getName("en") : null;
        }
        super.prepare();

        if(getEdge() != null) {
            ((EdgeMap) getEdge().getGraph().getDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_EDGE_TYPE_DPKEY")).setValue(getEdge(), 6);
        }
        setFillColor(Color.WHITE);
        setStrokeColor(Color.BLACK);
        setScale(3);

        setSourceShape((Shape) null);
        Shape decoration;
        // Only the inheritance key gets the filled white triangle; every other type, or no type,
        // gets a chevron on a styled line.
        if (relation != null && "UML20_RELATIONSHIP_EDGE__TYPE__INHERITANCE".equals(relation.getName("key"))) {
            decoration = new TriangleShape();
            decoration.setStrokeColor(getStrokeColor());
            decoration.setFillColor(Color.WHITE);
        } else {
            decoration = new Chevron();
            decoration.setStrokeColor(getStrokeColor());
            setSimpleCurve(4,2,0);
        }
        setTargetShape(decoration);

        // The label placer and label attachment are set only when a name block exists.
        if (getNameBlock() != null) {
            getNameBlock().setColor(Color.BLACK);
            getNameBlock().setStrokeColor(Color.WHITE);
            setLabelPlacer(new AreaPlacer(128));
            attachLabels();
        }
    }
}
