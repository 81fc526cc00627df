package de.selvira.cubetto.xml.bpmn;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * Diagram shape; its geometry is a single optional dc:Bounds child element.
 */
@Element
public class BPMNShape {

    /**
     * The explicit name gives the element its dc prefix; without a Bounds value the shape is
     * written with no geometry.
     */
    @Element(name = "dc:Bounds", required = false)
    private Bounds bounds;
    @Attribute(required = false)
    private String bpmnElement;
    @Attribute(required = false)
    private String id;
    /**
     * Boolean-like flags are strings and are written exactly as set.
     */
    @Attribute(required = false)
    private String isExpanded;
    @Attribute(required = false)
    private String isHorizontal;

    /**
     * Sets the value of the bounds property.
     *
     * @param value
     *     allowed object is {@link Bounds }
     */
    public void setBounds(Bounds value) {
        this.bounds = value;
    }

    /**
     * Sets the value of the bpmnElement property.
     *
     * @param value
     *     allowed object is {@link String }
     */
    public void setBpmnElement(String value) {
        this.bpmnElement = value;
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
     * Sets the value of the isExpanded property.
     *
     * @param value
     *     allowed object is {@link String }
     */
    public void setIsExpanded(String value) {
        this.isExpanded = value;
    }

    /**
     * Sets the value of the isHorizontal property.
     *
     * @param value
     *     allowed object is {@link String }
     */
    public void setIsHorizontal(String value) {
        this.isHorizontal = value;
    }

}
