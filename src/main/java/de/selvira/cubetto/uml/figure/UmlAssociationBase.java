/*
 * Draws a UML association as a connector with role, multiplicity and condition text at each end
 * and end shapes chosen from relationship types. topText() and bottomText() collect the incoming
 * and outgoing string properties through appendStringProperties(); source and target come from the
 * outgoing and incoming class roles. prepare() marks the edge undirected, clears its label text,
 * attaches labels, sets colors, picks both end shapes, installs an area label placer and attaches
 * labels again.
 */
package de.selvira.cubetto.uml.figure;

import collect.linked.Edge;
import collect.linked.EdgeMap;
import app.labeling.AreaPlacer;
import layout.orthogonal.OrthogonalLayouter;

import android.graphics.Color;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.Property;
import de.selvira.cubetto.e3.StringProperty;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.shape.Chevron;
import de.selvira.cubetto.render.shape.Diamond;
import de.selvira.cubetto.render.shape.Shape;
import app.labeling.LabelKeys;

public class UmlAssociationBase extends ConnectorShape {

	public UmlAssociationBase(Edge edge, PresentationObject pobj) {
		super(edge, pobj);
	}
	
	/**
	 * Appends each string property under key in order, adding a newline only when value already
	 * holds text; non-string properties are skipped. From "" with role "a" and then multiplicity
	 * "0..1", the result is "a\n0..1".
	 */
	private String appendStringProperties(String key, de.selvira.cubetto.e3.Object obj, String value) {
		for (Property property : obj.getProperties(key, "key")) {
			if (property instanceof StringProperty) {
				String propertyValue = ((StringProperty) property).getValue();
				if (value.length() > 0) {
					value += "\n";
				}
				value += propertyValue;
			}
		}
		return value;
	}
	
	public static boolean isAssociation(PresentationObject presentationObject){
		return "UML20_ASSOCIATION".equals(presentationObject.getPresentationObjectType().getName("key"));
	}
	
	@Override
	public String topText() {
		// Without a presentation object this returns an empty string, while an object with none of
		// the three properties yields null.
		if (getPresentationObject() == null) {
			return "";
		}
		
		String value = "";
		value = appendStringProperties("UML20_PT_ASSOCIATION__INCOMING_ROLE", getPresentationObject().getObject(), value);
		value = appendStringProperties("UML20_PT_ASSOCIATION__INCOMING_MULTIPLICITY", getPresentationObject().getObject(), value);
		value = appendStringProperties("UML20_PT_ASSOCIATION__INCOMING_CONDITION", getPresentationObject().getObject(), value);
		return value.length() > 0 ? value : null;
	}
	
	@Override
	public String bottomText() {
		// Same two empty results as topText(): an empty string without a presentation object, null
		// when no outgoing property has a value.
		if (getPresentationObject() == null) {
			return "";
		}
		
		String value = "";
		value = appendStringProperties("UML20_PT_ASSOCIATION__OUTGOING_ROLE", getPresentationObject().getObject(), value);
		value = appendStringProperties("UML20_PT_ASSOCIATION__OUTGOING_MULTIPLICITY", getPresentationObject().getObject(), value);
		value = appendStringProperties("UML20_PT_ASSOCIATION__OUTGOING_CONDITION", getPresentationObject().getObject(), value);
		return value.length() > 0 ? value : null;
	}
	
	@Override
	public PresentationObject resolveSource(PresentationObject obj) {
		return ConnectorShape.findLinkedObject("UML20_PT_ASSOCIATION__OUTGOING_CLASS", obj);
	}
	
	@Override
	public PresentationObject resolveTarget(PresentationObject obj) {
		return ConnectorShape.findLinkedObject("UML20_PT_ASSOCIATION__INCOMING_CLASS", obj);
	}
	
	@Override
	public void prepare() {
		super.prepare();
		
		if (getEdge() != null) {
			EdgeMap directedMap = (EdgeMap) getEdge().getGraph().getDataProvider(OrthogonalLayouter.directedEdgeKey);
			if(directedMap != null){
				// Marks the edge as undirected for the orthogonal layouter.
				directedMap.setBoolean(getEdge(), false);
			}
			
			EdgeMap labelModelMap = (EdgeMap) getEdge().getGraph().getDataProvider(LabelKeys.labelTextKey);
			if(labelModelMap != null){
				// Clears any label text stored for this edge before labels are attached.
				labelModelMap.set(getEdge(), null);
			}
			
			attachLabels();
		}
		
		setFillColor(Color.TRANSPARENT);
		setStrokeColor(0xFF000000);
		setCornerRadius(3);
		
		if (getPresentationObject() != null) {
			Shape sourceShape;
			
			String sourceString = getPresentationObject().getObject().getFirstObjectValueName("UML20_PT_ASSOCIATION__INCOMING_RELATIONSHIP_TYPE", "key");
			String targetString = getPresentationObject().getObject().getFirstObjectValueName("UML20_PT_ASSOCIATION__OUTGOING_RELATIONSHIP_TYPE", "key");
			
			// The ends are crossed: the outgoing type decides the source end. Aggregation gives a
			// white diamond, directed a white chevron, composition a diamond filled with the
			// stroke color, and any other or missing type removes the shape.
			if ("UML20_ASSOCIATION_RELATIONSHIP_TYPE__AGGREGATION".equals(targetString)) {
				sourceShape = new Diamond();
				sourceShape.setFillColor(0xFFFFFFFF);
				setSourceShape(sourceShape);
			} else if ("UML20_ASSOCIATION_RELATIONSHIP_TYPE__DIRECTED".equals(targetString)) {
				sourceShape = new Chevron();
				sourceShape.setFillColor(0xFFFFFFFF);
				setSourceShape(sourceShape);
			} else if ("UML20_ASSOCIATION_RELATIONSHIP_TYPE__COMPOSITION".equals(targetString)) {
				sourceShape = new Diamond();
				sourceShape.setFillColor(getStrokeColor());
				setSourceShape(sourceShape);
			} else {
				setSourceShape((Shape) null);
			}
			
			// Both end shapes get the same 6 by 10 size and the connector's stroke color.
			if (getSourceShape() != null) {
				getSourceShape().setStrokeColor(getStrokeColor());
				getSourceShape().setWidth(6);
				getSourceShape().setHeight(10);
			}
			
			Shape targetShape;
			// Mirror of the source end: the incoming type decides the target end, with the same
			// three cases.
			if ("UML20_ASSOCIATION_RELATIONSHIP_TYPE__AGGREGATION".equals(sourceString)) {
				targetShape = new Diamond();
				targetShape.setFillColor(0xFFFFFFFF);
				setTargetShape(targetShape);
			} else if ("UML20_ASSOCIATION_RELATIONSHIP_TYPE__DIRECTED".equals(sourceString)) {
				targetShape = new Chevron();
				targetShape.setFillColor(0xFFFFFFFF);
				setTargetShape(targetShape);
			} else if ("UML20_ASSOCIATION_RELATIONSHIP_TYPE__COMPOSITION".equals(sourceString)) {
				targetShape = new Diamond();
				targetShape.setFillColor(getStrokeColor());
				setTargetShape(targetShape);
			} else {
				setTargetShape((Shape) null);
			}
			
			if (getTargetShape() != null) {
				getTargetShape().setStrokeColor(getStrokeColor());
				getTargetShape().setWidth(6);
				getTargetShape().setHeight(10);
			}
		}
		
		// Labels are attached once more after the placer is set, so they use it; this call also
		// runs when there is no edge.
		setLabelPlacer(new AreaPlacer(2));
		attachLabels();
		
		if(getNameBlock() != null){
			getNameBlock().setTextSize(11);
		}
	}
}
