package de.selvira.cubetto.xml.bpmn;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * Data input; the Java field is named collection but is written as the isCollection attribute.
 */
@Element
public class DataInput {

    /**
     * The explicit name keeps the XML attribute as isCollection whatever the field is called.
     */
    @Attribute(required = false, name = "isCollection")
    private String collection;
    @Attribute(required = false)
    private String id;
    @Attribute(required = false)
    private String name;

    /**
     * Sets the value of the isCollection property.
     *
     * @param value
     *     allowed object is {@link String }
     */
    public void setCollection(String value) {
        this.collection = value;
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
