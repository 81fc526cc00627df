/*
 * Maps a timer event definition element; only an optional id attribute is stored.
 */
package de.selvira.cubetto.xml.bpmn;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element
public class TimerEventDefinition {
    @Attribute(required = false)
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
