package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;

/**
 * Complex gateway with flow references only; its incoming entries are written before the outgoing
 * ones.
 */
@Element
@Order(elements = {"incoming", "outgoing"})
public class ComplexGateway implements NamedFlowNode {

    @Attribute(required = false)
    private String id;

    // Incoming references are strings written as repeated incoming elements.
    @ElementList(inline = true, required = false, entry = "incoming")
    private List<String> incoming;
    @Attribute(required = false)
    private String name;
    @ElementList(inline = true, required = false, entry = "outgoing")
    private List<String> outgoing;

    /**
     * Gets the value of the incoming property. <p> This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present inside this object. This is why there is not
     * a &lt;CODE&gt;set&lt;/CODE&gt; method for the incoming property. <p> For example, to add a new item, do as follows:
     * <pre> getIncoming().add(newItem); </pre>
     *
     * <p> Objects of the following type(s) are allowed in the list {@link String }
     *
     * @return possible object is {@link String }
     */
    @Override
    public List<String> getIncoming() {
        // Created on first access, so an untouched gateway writes no incoming elements.
        if (incoming == null) {
            incoming = new ArrayList<>();
        }
        return this.incoming;
    }

    /**
     * Gets the value of the outgoing property. <p> This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present inside this object. This is why there is not
     * a &lt;CODE&gt;set&lt;/CODE&gt; method for the outgoing property. <p> For example, to add a new item, do as follows:
     * <pre> getOutgoing().add(newItem); </pre>
     *
     * <p> Objects of the following type(s) are allowed in the list {@link String }
     *
     * @return possible object is {@link String }
     */
    @Override
    public List<String> getOutgoing() {
        // Same lazy creation for outgoing; additions go straight into the object.
        if (outgoing == null) {
            outgoing = new ArrayList<>();
        }
        return this.outgoing;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value
     *     allowed object is {@link String }
     */
    @Override
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *     allowed object is {@link String }
     */
    @Override
    public void setName(String value) {
        this.name = value;
    }

}
