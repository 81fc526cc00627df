package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;

/**
 * Write-only model of an ad-hoc subprocess for Simple XML serialization; every field is optional,
 * so an unset one is left out of the output rather than written empty.
 */
@Element
@Order(elements = {"incoming", "outgoing", "ioSpecification"})
public class AdHocSubProcess implements Activity2 {

    // BPMN attributes such as this flag and the quantities below are kept as strings, so whatever
    // text is set is written unchanged and nothing is checked or converted.
    @Attribute(required = false)
    private String cancelRemainingInstances;
    @Attribute(required = false)
    private String completionQuantity;

    @ElementList(entry = "dataInputAssociation", inline = true, required = false)
    private List<DataInputAssociation> dataInputAssociation = new ArrayList<DataInputAssociation>();

    @ElementList(entry = "dataOutputAssociation", inline = true, required = false)
    private List<DataOutputAssociation> dataOutputAssociation = new ArrayList<DataOutputAssociation>();

    @Attribute(required = false)
    private String id;

    // Inline lists are written as repeated incoming elements with no wrapper; an empty list writes
    // nothing.
    @ElementList(inline = true, required = false, entry = "incoming")
    private List<String> incoming;

    @Element(required = false)
    private IoSpecification ioSpecification;
    @Attribute(required = false)
    private String isForCompensation;
    @Element(required = false)
    private MultiInstanceLoopCharacteristics multiInstanceLoopCharacteristics;
    @Attribute(required = false)
    private String name;
    @Attribute(required = false)
    private String ordering;
    @ElementList(inline = true, required = false, entry = "outgoing")
    private List<String> outgoing;

    @Element(required = false)
    private StandardLoopCharacteristics standardLoopCharacteristics;
    @Attribute(required = false)
    private String startQuantity;
    @Attribute(required = false)
    private String triggeredByEvent;

    /**
     * Gets the value of the incoming property.
     *
     * @return possible object is {@link String }
     */
    @Override
    public List<String> getIncoming() {
        // Lazy creation means callers can add to the list without a null check, and the returned
        // list is the live field, not a copy.
        if (incoming == null) {
            incoming = new ArrayList<>();
        }
        return this.incoming;
    }

    /**
     * Gets the value of the outgoing property.
     *
     * @return possible object is {@link String }
     */
    @Override
    public List<String> getOutgoing() {
        if (outgoing == null) {
            outgoing = new ArrayList<>();
        }
        return this.outgoing;
    }

    /**
     * Sets the value of the cancelRemainingInstances property.
     *
     * @param value
     *     allowed object is {@link String }
     */
    public void setCancelRemainingInstances(String value) {
        this.cancelRemainingInstances = value;
    }

    /**
     * Sets the value of the completionQuantity property.
     *
     * @param value
     *     allowed object is {@link String }
     */
    public void setCompletionQuantity(String value) {
        this.completionQuantity = value;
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
     * Sets the value of the isForCompensation property.
     *
     * @param value
     *     allowed object is {@link String }
     */
    @Override
    public void setIsForCompensation(String value) {
        this.isForCompensation = value;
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

    /**
     * Sets the value of the ordering property.
     *
     * @param value
     *     allowed object is {@link String }
     */
    public void setOrdering(String value) {
        this.ordering = value;
    }

    /**
     * Sets the value of the startQuantity property.
     *
     * @param value
     *     allowed object is {@link String }
     */
    public void setStartQuantity(String value) {
        this.startQuantity = value;
    }

    /**
     * Sets the value of the triggeredByEvent property.
     *
     * @param value
     *     allowed object is {@link String }
     */
    public void setTriggeredByEvent(String value) {
        this.triggeredByEvent = value;
    }

    // Each association call adds to the earlier ones; the loop setters take one object each, so a
    // second call replaces the earlier value.
    @Override
    public void addDataInputAssociation(DataInputAssociation value) {
        this.dataInputAssociation.add(value);
    }

    @Override
    public void addDataOutputAssociation(DataOutputAssociation value) {
        this.dataOutputAssociation.add(value);
    }

    @Override
    public void setIoSpecification(IoSpecification value) {
        this.ioSpecification = value;
    }

    @Override
    public void setMultiInstanceLoopCharacteristics(MultiInstanceLoopCharacteristics value) {
        this.multiInstanceLoopCharacteristics = value;
    }

    @Override
    public void setStandardLoopCharacteristics(StandardLoopCharacteristics value) {
        this.standardLoopCharacteristics = value;
    }
}
