/*
 * Holds one text block, built from a name/value pair or from a list of properties, and draws it at
 * a given top-left point. Callers first set its text with addLine() or addProperties(). They then
 * read getWidth() and getHeight() to place or stack it, and finally call draw() with the chosen
 * corner. The text block decides the size, and draw() only moves it.
 */
package de.selvira.cubetto.vsm.element;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.render.TextBlock;
import de.selvira.cubetto.e3.DoubleProperty;
import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.IntProperty;
import de.selvira.cubetto.e3.Property;
import de.selvira.cubetto.e3.StringProperty;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

class InfoLabel {
    /**
     * Reused on every draw() call; only its position changes, while its size follows the text
     * block.
     */
    private RectF bounds = new RectF();
    private TextBlock box = new TextBlock();

    /**
     * style is used as the text size; both callers pass 8.
     */
    InfoLabel(int style) {
        box.setHorizontalAlign(TextBlock.HorizontalAlign.Left);
        box.setTextSize(style);
    }

    public void draw(Canvas canvas, PointF newLoc) {
        // Keeps the block's current width and height and moves it to newLoc: a 60x12 block drawn
        // at (90, 88) gets bounds (90, 88, 150, 100).
        bounds.set(
                newLoc.x,
                newLoc.y,
                newLoc.x + box.getBounds().width(),
                newLoc.y + box.getBounds().height());

        box.setBounds(bounds);
        box.draw(canvas, false);
    }

    void addLine(String name, String value, float width) {
        // Builds "name: value", and either part may be null: name null with value "5" gives "5".
        // With both null nothing is set, and the block keeps its earlier text and size.
        String text = "";
        if (name!= null) {
            text += name + ": ";
        }
        if (value != null) {
            text += value;
        }
        if (text.length() > 0)
            box.setTextWidth(text, width);
    }

    void addProperties(List<Property> properties, float width) {
        /*
         * Property name
         * Numerical value (int/double)
         * Name of the object value
         */
        String propertyName = null;
        // Later properties of the same kind overwrite earlier values, but the label comes only
        // from the first property in the list.
        String objectName = null;
        Integer intValue = null;
        Double doubleValue = null;
        String stringValue = null;

        for (Property property : properties) {
            // An E3Property without an object value falls through to the typed checks below.
            if (property instanceof E3Property && ((E3Property) property).getObjectValue() != null) {
                objectName = ((E3Property) property).getObjectValue().getName();
            } else if (property instanceof IntProperty) {
                intValue = ((IntProperty) property).getValue();
            } else if (property instanceof StringProperty) {
                stringValue = ((StringProperty) property).getValue();
            } else if (property instanceof DoubleProperty) {
                doubleValue = ((DoubleProperty) property).getValue();
            }
            // The line is labelled with the first property's information text, else its name.
            if (propertyName == null) {
                if (property.getPropertyType().getInformation() != null &&
                        property.getPropertyType().getInformation().length() > 0) {
                    propertyName = property.getPropertyType().getInformation();
                } else {
                    propertyName = property.getPropertyType().getName();
                }
            }
        }

        String text = "";
        if (propertyName != null)
            text += propertyName + ": ";

        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());

        // Only one value is shown, chosen in the order int, then double, then string.
        if (intValue != null) {
            text += format.format(intValue);
        } else if (doubleValue != null) {
            text += format.format(doubleValue);
        } else if (stringValue != null) {
            text += stringValue;
        }

        // The object name is appended after a space: name "Cycle time", double 12.5 and object
        // "min" give "Cycle time: 12.5 min" in an English locale.
        if (objectName != null) {
            if (text.length() > 0) text += " ";
            text += objectName;
        }

        // An empty list, or properties with no name and no value, leaves the block untouched.
        if (text.length() > 0)
            box.setTextWidth(text, width);
    }

    public float getWidth() {
        return box.getBounds().width();
    }

    public float getHeight() {
        return box.getBounds().height();
    }
}
