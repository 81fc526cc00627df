package de.selvira.cubetto.xml.bpmn;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * Diagram bounds, written as integer attributes.
 */
@Element
public class Bounds {

    /**
     * Primitive ints default to zero, so an unset height, width, x or y is written as 0 rather
     * than left out.
     */
    @Attribute(required = false)
    private int height;
    @Attribute(required = false)
    private int width;
    @Attribute(required = false)
    private int x;
    @Attribute(required = false)
    private int y;

    /**
     * @param height
     *     the height to set
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * @param width
     *     the width to set
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * @param x
     *     the x to set
     */
    public void setX(int x) {
        this.x = x;
    }

    /**
     * @param y
     *     the y to set
     */
    public void setY(int y) {
        this.y = y;
    }

}
