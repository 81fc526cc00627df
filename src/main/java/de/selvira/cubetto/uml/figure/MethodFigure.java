/*
 * Renders one method line of a class box. setMethod() builds the method's signature text from its
 * name, visibility, parameters, return type and stereotypes. It also picks the font style and
 * whether to underline. draw() then places that label at a given point, sized to the text measured
 * earlier. The measurement done in setMethod() is what getBounds() and getPreferredSize() report,
 * so setMethod() has to run before either of them or draw().
 */
package de.selvira.cubetto.uml.figure;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.StringUtils;
import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.Property;
import de.selvira.cubetto.render.TextBlock;

public class MethodFigure {

    /**
     * Reused on every draw call, so no new rectangle is allocated per frame.
     */
    private RectF bounds2 = new RectF();
    private TextBlock label;

    public MethodFigure() {
        label = new TextBlock();
        label.setHorizontalAlign(TextBlock.HorizontalAlign.Left);
    }

    /**
     * Returns the label's measured height, not a rectangle.
     */
    public float getBounds() {
        return label.getBounds().height();
    }

    /**
     * Set by setMethod() when the method has the static stereotype.
     */
    private boolean underlined;

    public void draw(Canvas canvas, PointF location) {
        // The label keeps the size measured in setMethod(); only its position moves to the given
        // location.
        bounds2.set(location.x, location.y, location.x + label.getBounds().width(), location.y + label.getBounds().height());
        label.setBounds(bounds2);
        label.draw(canvas, false);

        if (underlined) {
            // Inset 5 on the left and 10 on the right, 2 above the bottom edge.
            canvas.drawLine(bounds2.left + 5, bounds2.bottom - 2, bounds2.right - 10, bounds2.bottom - 2, ClassFigure.outlinePaint2);
        }
    }

    public void setMethod(de.selvira.cubetto.e3.Object uc, float textWidth) {
        de.selvira.cubetto.e3.Object visibility = uc.getFirstObjectValue("UML20_PT_METHOD__VISIBILITY", "key");
        String visibilitySymbol = visibility != null ? ClassFigure.visibilitySymbol(visibility) : "";
        // Combines the method name with its visibility symbol, with no separator. The symbol is
        // empty when no visibility is set.
        String elementsString = StringUtils.joinNonEmpty(uc.getName(), visibilitySymbol, "");
        String params = "";
        for (Property p : uc.getProperties(uc.getObjectType().getPropertyType("UML20_PT_METHOD__PARAMETER", "key"))) {
            // Only object-valued properties can name a parameter; any other kind is skipped.
            if (!(p instanceof E3Property)) {
                continue;
            }
            E3Property eP = (E3Property) p;
            de.selvira.cubetto.e3.Object param = eP.getObjectValue();
            params = StringUtils.joinNonEmpty(param.getName(), params, ", ");
            Localizable type = param.getFirstObjectValue("UML20_PT_PARAMETER__DATA_TYPE", "key");
            if (type != null) {
                params = StringUtils.joinNonEmpty(type.getName(), params, ":");
            }
        }
        // Methods without parameters still get empty parentheses, for example "run()", and a
        // return type then gives "run(): void".
        if (params.length() > 0) {
            elementsString = elementsString + "(" + params + ")";
        } else {
            elementsString = elementsString + "()";
        }
        Localizable returnType = uc.getFirstObjectValue("UML20_PT_METHOD__RETURN_VALUE_TYPE", "key");

        if (returnType != null) {
            elementsString = elementsString + ": " + returnType.getName();
        }

        boolean isAbstract = false;
        boolean isConstructor = false;
        // Reset before scanning so that a figure reused for another method doesn't keep an old
        // underline.
        underlined = false;
        for (de.selvira.cubetto.e3.Object stereotype : uc.getObjects("UML20_PT_METHOD__STEREOTYPE", "key")) {
            // Stereotype keys are compared ignoring case.
            if ("UML20_STEREOTYPE__STATIC".equalsIgnoreCase(stereotype.getName("key"))) {
                underlined = true;
            }
            if ("UML20_STEREOTYPE__ABSTRACT".equalsIgnoreCase(stereotype.getName("key"))) {
                isAbstract = true;
            }
            if ("UML20_STEREOTYPE__CONSTRUCTOR".equalsIgnoreCase(stereotype.getName("key"))) {
                isConstructor = true;
            }
        }
        // Abstract gives italic and constructor gives bold; a method that is both gets bold
        // italic. Every case uses size 9.
        if (isAbstract && !isConstructor) {
            label.setItalicTextSize(9);
        } else if (isAbstract && isConstructor) {
            label.setBoldItalicTextSize(9);
        } else if (!isAbstract && isConstructor) {
            label.setBoldTextSize(9);
        } else {
            label.setTextSize(9);
        }
        if (elementsString.length() > 0) {
            label.setTextWidth(elementsString, textWidth);
        }
    }

    public float getPreferredSize() {
        return label.getBounds().width();
    }
}
