/*
 * Lays out one class attribute as a text line built from a visibility prefix, name, data type and
 * condition, in italics when abstract and underlined when static. applyObject() builds the text
 * and fills the text block, after which getWidth() and getHeight() report its measured size and
 * draw() places it at a given top left point.
 */
package de.selvira.cubetto.uml.figure;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.StringUtils;
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.render.TextBlock;

public class UmlAttributeLabel {
	
	private RectF bounds = new RectF();
	private TextBlock textBlock;
	/**
	 * Reset at the start of each applyObject() stereotype scan, so a reused label drops an earlier
	 * static underline.
	 */
	private boolean underlined;
	
	public UmlAttributeLabel() {
		textBlock = new TextBlock();
		textBlock.setHorizontalAlign(TextBlock.HorizontalAlign.Left);
	}
	
	public float getHeight() {
		return textBlock.getBounds().height();
	}
	
	public float getWidth() {
		return textBlock.getBounds().width();
	}
	
	public void draw(Canvas canvas, PointF pos) {
		// The bounds come from the text block's measured size, anchored at pos as top left corner.
		bounds.set(pos.x, pos.y, pos.x + textBlock.getBounds().width(), pos.y + textBlock.getBounds().height());
		textBlock.setBounds(bounds);
		textBlock.draw(canvas, false);
		
		// static attributes are underlined
		if (underlined) {
			// The underline lies 2 units above the bottom edge, indented 5 on the left and 10 on
			// the right.
			canvas.drawLine(bounds.left + 5f, bounds.bottom - 2f, bounds.right - 10f, bounds.bottom - 2f, ClassFigure.outlinePaint2);
		}
	}
	
	public void applyObject(de.selvira.cubetto.e3.Object object, float maxWidth) {
		String prefix;
		
		de.selvira.cubetto.e3.Object modifier = object.getFirstObjectValue("UML20_PT_ATTRIBUTE__VISIBILITY", "key");
		if (modifier != null) {
			prefix = ClassFigure.visibilitySymbol(modifier);
		} else {
			prefix = "";
		}
		
		String label = StringUtils.joinNonEmpty(object.getName(), prefix, "");
		
        Localizable type = object.getFirstObjectValue("UML20_PT_PARAMETER__DATA_TYPE", "key");
        if (type != null) {
        	// Example: a text L with data type Integer and condition x > 0 becomes "L: Integer {x
        	// > 0}".
        	label += ": " + type.getName();
        }
        
        String condition = object.getFirstStringValue("UML20_PT_ATTRIBUTE__CONDITION", "key");
        if (condition != null) {
        	label += " {" + condition + "}";
        }
        	
        boolean isAbstract = false;
        underlined = false;

		// Stereotype names are compared without case; a single attribute can be both static and
		// abstract.
		for (de.selvira.cubetto.e3.Object stereotype : object.getObjects("UML_PT_ATTRIBUTE__STEREOTYPE", "key")) {
			if ("UML20_STEREOTYPE__STATIC".equalsIgnoreCase(stereotype.getName("key"))) {
				underlined = true;
			}
			if ("UML20_STEREOTYPE__ABSTRACT".equalsIgnoreCase(stereotype.getName("key"))) {
				isAbstract = true;
			}
		}
		
		if (isAbstract) {
			textBlock.setItalicTextSize(9);
		} else {
			textBlock.setTextSize(9);
		}
		
		// An empty label leaves the text block's earlier text in place.
		if (label.length() > 0) {
			textBlock.setTextWidth(label, maxWidth);
		}
	}
}
