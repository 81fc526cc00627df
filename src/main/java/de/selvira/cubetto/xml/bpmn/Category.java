package de.selvira.cubetto.xml.bpmn;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * Category with at most one CategoryValue child; setting another value replaces the first.
 */
@Element
public class Category {

    @Element(required = false)
    private CategoryValue categoryValue;
    @Attribute(required = false)
    private String id;
    @Attribute(required = false)
    private String name;

    /**
     * Sets the value of the categoryValue property.
     *
     * @param value
     *     allowed object is {@link CategoryValue }
     */
    public void setCategoryValue(CategoryValue value) {
        this.categoryValue = value;
    }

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
     * Sets the value of the name property.
     *
     * @param value
     *     allowed object is {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

}
