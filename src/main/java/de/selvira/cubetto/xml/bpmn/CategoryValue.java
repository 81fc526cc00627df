package de.selvira.cubetto.xml.bpmn;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * Category value; the value attribute is free text written as set.
 */
@Element
public class CategoryValue {

    @Attribute(required = false)
    private String id;
    @Attribute(required = false)
    private String value;

    /**
     * Sets the value of the id property.
     *
     * @param value
     *     allowed object is {@link String }
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value
     *     allowed object is {@link String }
     */
    public void setValue(String value) {
        this.value = value;
    }

}
