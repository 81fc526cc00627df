package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;

/**
 * Call activity; calledElement is the reference to the element being called and is written as
 * given.
 */
@Element
@Order(elements = {"incoming", "outgoing", "ioSpecification"})
public class CallActivity implements Activity2 {

    // A plain string; nothing checks that the called element exists.
    @Attribute(required = false)
    private String calledElement;

    @ElementList(entry = "dataInputAssociation", inline = true, required = false)
    private List<DataInputAssociation> dataInputAssociation = new ArrayList<DataInputAssociation>();

    @ElementList(entry = "dataOutputAssociation", inline = true, required = false)
    private List<DataOutputAssociation> dataOutputAssociation = new ArrayList<DataOutputAssociation>();
    @Attribute(required = false)
    private String id;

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
    @ElementList(inline = true, required = false, entry = "outgoing")
    private List<String> outgoing;

    @Element(required = false)
    private StandardLoopCharacteristics standardLoopCharacteristics;

    /**
     * Gets the value of the incoming property.
     *
     * @return possible object is {@link String }
     */
    @Override
    public List<String> getIncoming() {
        // Lazy creation; callers add flow references through the live list.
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
     * Sets the value of the calledElement property.
     *
     * @param value
     *     allowed object is {@link String }
     */
    public void setCalledElement(String value) {
        this.calledElement = value;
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

    // Holds every association, so repeated calls append rather than replace.
    @Override
    public void addDataInputAssociation(DataInputAssociation dataInputAssociation) {
        this.dataInputAssociation.add(dataInputAssociation);
    }

    @Override
    public void addDataOutputAssociation(DataOutputAssociation dataOutputAssociation) {
        this.dataOutputAssociation.add(dataOutputAssociation);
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
