package de.selvira.cubetto.xml.bpmn;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * Event definition that carries only an optional id; with no id set it is written as an empty
 * element.
 */
@Element
public class CancelEventDefinition {

    @Attribute(required = false)
    private String id;

    /**
     * Sets the value of the id property.
     *
     * @param value
     *     allowed object is {@link String }
     */
    public void setId(String value) {
        this.id = value;
    }

}
