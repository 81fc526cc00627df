/*
 * Draws a plain note as a light gray, black-outlined rectangle of a fixed 100 by 43.75 size;
 * prepare() sets colors, custom rendering and size, and createShape() outlines the current bounds.
 */
package de.selvira.cubetto.uml.figure;

import collect.linked.Node;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;

public class UmlNoteNode extends BaseFigure {

	public UmlNoteNode(Node node, PresentationObject pobj) {
		super(node, pobj);
	}
	
	@Override
	public void prepare() {
		super.prepare();
		
		setFillColor(ColorUtils.rgb(235, 235, 235));
		setStrokeColor(0xFF000000);
		setCustomRender(true);
		setSize(new FloatPair(100, 43.75f));
	}
	
	@Override
	public CubettoPath createShape() {
		return ShapeFactory.rectangle(getBounds2());
	}
}
