package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Root of the diagram interchange part; each plane is written as a bpmndi:BPMNPlane element with
 * the prefix taken from the entry name.
 */
@Element
public class BPMNDiagram {

    /**
     * Inline, so the planes sit directly under the diagram element with no wrapper element.
     */
    @ElementList(inline = true, required = false, entry = "bpmndi:BPMNPlane")
    private List<BPMNPlane> bpmnPlane;
    @Attribute(required = false)
    private String id;
    @Attribute(required = false)
    private String name;

    /**
     * Gets the value of the bpmnPlane property. <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object. This is why there is not a &lt;CODE&gt;set&lt;/CODE&gt; method for
     * the bpmnPlane property. <p> For example, to add a new item, do as follows: <pre> getBpmnPlane().add(newItem); </pre>
     *
     * <p> Objects of the following type(s) are allowed in the list {@link BPMNPlane }
     *
     * @return the bpmnPlane
     */
    public List<BPMNPlane> getBpmnPlane() {
        // Created on first access so callers can add planes at once; the field stays null until
        // then.
        if (bpmnPlane == null) {
            bpmnPlane = new ArrayList<>();
        }
        return this.bpmnPlane;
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
