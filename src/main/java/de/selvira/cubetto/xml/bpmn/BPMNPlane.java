package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Diagram plane holding edges and shapes as separate inline lists with bpmndi-prefixed entries.
 */
@Element
public class BPMNPlane {

    /**
     * Edges are written as repeated bpmndi:BPMNEdge elements; an empty or null list writes none.
     */
    @ElementList(inline = true, required = false, entry = "bpmndi:BPMNEdge")
    private List<BPMNEdge> bpmnEdge;
    @Attribute(required = false)
    private String bpmnElement;
    /**
     * Shapes are written as repeated bpmndi:BPMNShape elements directly under the plane.
     */
    @ElementList(inline = true, required = false, entry = "bpmndi:BPMNShape")
    private List<BPMNShape> bpmnShape;
    @Attribute(required = false)
    private String id;

    /**
     * Gets the value of the bpmnEdge property. <p> This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present inside this object. This is why there is not
     * a &lt;CODE&gt;set&lt;/CODE&gt; method for the bpmnEdge property. <p> For example, to add a new item, do as follows: <pre>
     * getBpmnEdge().add(newItem); </pre>
     *
     * <p> Objects of the following type(s) are allowed in the list {@link BPMNEdge }
     *
     * @return the bpmnEdge
     */
    public List<BPMNEdge> getBpmnEdge() {
        // Lazy creation keeps the field null until used, so an untouched plane serializes with no
        // edge entries.
        if (bpmnEdge == null) {
            bpmnEdge = new ArrayList<>();
        }
        return this.bpmnEdge;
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
     * Gets the value of the bpmnShape property . <p> This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present inside this object. This is why there is not
     * a &lt;CODE&gt;set&lt;/CODE&gt; method for the bpmnShape property. <p> For example, to add a new item, do as follows: <pre>
     * getBpmnShape().add(newItem); </pre>
     *
     * <p> Objects of the following type(s) are allowed in the list {@link BPMNShape }
     *
     * @return the bpmnShape
     */
    public List<BPMNShape> getBpmnShape() {
        if (bpmnShape == null) {
            bpmnShape = new ArrayList<>();
        }
        return this.bpmnShape;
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

}
