/*
 * Holds a diagram point as x and y attributes; as primitive ints, unset coordinates are written as
 * 0.
 */
package de.selvira.cubetto.xml.bpmn;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element
public class Waypoint {
    @Attribute(required = false)
    private int x;

    @Attribute(required = false)
    private int y;

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
