package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;

/**
 * Business rule task; only the fields shown here are serialized, and each one is optional.
 */
@Element
@Order(elements = {"incoming", "outgoing", "ioSpecification"})
public class BusinessRuleTask implements Activity2 {

    @ElementList(entry = "dataInputAssociation", inline = true, required = false)
    private List<DataInputAssociation> dataInputAssociation = new ArrayList<DataInputAssociation>();

    @ElementList(entry = "dataOutputAssociation", inline = true, required = false)
    private List<DataOutputAssociation> dataOutputAssociation = new ArrayList<DataOutputAssociation>();
    @Attribute(required = false)
    private String id;

    // Written as repeated incoming entries with no wrapper element.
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
        // Lazy creation; the returned list is live, so additions become part of the object.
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

    // Every data input association is held; each call adds one.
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
