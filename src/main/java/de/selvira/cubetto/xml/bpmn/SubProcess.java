/*
 * Maps a subprocess to and from XML through Simple's annotations: six optional string attributes,
 * the incoming and outgoing references, an optional ioSpecification, the data input and output
 * associations and two optional loop characteristics. Reference lists are created lazily in their
 * getters, while both association lists exist from construction so the add methods can append at
 * once. Each value is set separately through a setter and stored as given, without parsing or
 * checks.
 */
package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;

/**
 * The order pins the three named children: references are written before the ioSpecification.
 */
@Element
@Order(elements = {"incoming", "outgoing", "ioSpecification"})
public class SubProcess implements Activity2 {
    @Attribute(required = false)
    private String id;

    @Attribute(required = false)
    private String name;

    // Quantities are kept as strings, so a value such as "1" is written back exactly as set, never
    // as a number.
    @Attribute(required = false)
    private String completionQuantity;

    @Attribute(required = false)
    private String isForCompensation;

    @Attribute(required = false)
    private String startQuantity;

    @Attribute(required = false)
    private String triggeredByEvent;

    @ElementList(inline = true, required = false, entry = "incoming")
    private List<String> incoming;

    @ElementList(inline = true, required = false, entry = "outgoing")
    private List<String> outgoing;

    @Element(required = false)
    private IoSpecification ioSpecification;

    // Created eagerly, unlike incoming and outgoing, so addDataInputAssociation never meets a null
    // list on a newly constructed object.
    @ElementList(entry = "dataInputAssociation", inline = true, required = false)
    private List<DataInputAssociation> dataInputAssociation = new ArrayList<DataInputAssociation>();

    @ElementList(entry = "dataOutputAssociation", inline = true, required = false)
    private List<DataOutputAssociation> dataOutputAssociation = new ArrayList<DataOutputAssociation>();

    // The two loop fields are independent; each setter replaces only its own field, so nothing
    // here stops both being set.
    @Element(required = false)
    private StandardLoopCharacteristics standardLoopCharacteristics;

    @Element(required = false)
    private MultiInstanceLoopCharacteristics multiInstanceLoopCharacteristics;

    @Override
    public List<String> getIncoming() {
        if(incoming == null) {
            incoming = new ArrayList<String>();
        }
        return incoming;
    }

    @Override
    public void addDataInputAssociation(DataInputAssociation dataInputAssociation) {
        this.dataInputAssociation.add(dataInputAssociation);
    }

    @Override
    public void addDataOutputAssociation(DataOutputAssociation dataOutputAssociation) {
        this.dataOutputAssociation.add(dataOutputAssociation);
    }

    @Override
    public void setIoSpecification(IoSpecification ioSpecification) {
        this.ioSpecification = ioSpecification;
    }

    @Override
    public void setMultiInstanceLoopCharacteristics(MultiInstanceLoopCharacteristics multiInstanceLoopCharacteristics) {
        this.multiInstanceLoopCharacteristics = multiInstanceLoopCharacteristics;
    }

    @Override
    public void setStandardLoopCharacteristics(StandardLoopCharacteristics standardLoopCharacteristics) {
        this.standardLoopCharacteristics = standardLoopCharacteristics;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public List<String> getOutgoing() {
        if(outgoing == null) {
            outgoing = new ArrayList<String>();
        }
        return outgoing;
    }

    @Override
    public void setIsForCompensation(String isForCompensation) {
        this.isForCompensation = isForCompensation;
    }

    public void setCompletionQuantity(String completionQuantity) {
        this.completionQuantity = completionQuantity;
    }

    public void setStartQuantity(String startQuantity) {
        this.startQuantity = startQuantity;
    }

    public void setTriggeredByEvent(String triggeredByEvent) {
        this.triggeredByEvent = triggeredByEvent;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }
}
