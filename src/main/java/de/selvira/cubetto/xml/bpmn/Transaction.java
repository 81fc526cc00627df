/*
 * Maps a transaction to and from XML through Simple's annotations. It carries the same children
 * and setters as SubProcess plus an optional method attribute, giving seven optional string
 * attributes in all. Incoming and outgoing lists are created lazily by their getters, and the
 * association lists exist from construction. The loop characteristics and ioSpecification are
 * single optional children replaced by their setters. Nothing here parses or validates the stored
 * strings.
 */
package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;

@Element
@Order(elements = {"incoming", "outgoing", "ioSpecification"})
public class Transaction implements Activity2 {
    @Attribute(required = false)
    private String id;

    @Attribute(required = false)
    private String name;

    // Kept as a string like the other attributes, so "2" and "02" stay distinct when written back.
    @Attribute(required = false)
    private String completionQuantity;

    @Attribute(required = false)
    private String isForCompensation;

    @Attribute(required = false)
    private String startQuantity;

    @Attribute(required = false)
    private String triggeredByEvent;

    // Held as free text; any string set through setMethod is written unchanged, and null leaves
    // the attribute out.
    @Attribute(required = false)
    private String method;

    @ElementList(inline = true, required = false, entry = "incoming")
    private List<String> incoming;

    @ElementList(inline = true, required = false, entry = "outgoing")
    private List<String> outgoing;

    @Element(required = false)
    private IoSpecification ioSpecification;

    // Created up front so addDataInputAssociation and addDataOutputAssociation can append without
    // a null check.
    @ElementList(entry = "dataInputAssociation", inline = true, required = false)
    private List<DataInputAssociation> dataInputAssociation = new ArrayList<DataInputAssociation>();

    @ElementList(entry = "dataOutputAssociation", inline = true, required = false)
    private List<DataOutputAssociation> dataOutputAssociation = new ArrayList<DataOutputAssociation>();

    @Element(required = false)
    private StandardLoopCharacteristics standardLoopCharacteristics;

    @Element(required = false)
    private MultiInstanceLoopCharacteristics multiInstanceLoopCharacteristics;

    // Lazily creates and then keeps the list, so callers append incoming references to the
    // returned list directly.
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

    // Sets only the standard loop; a multi-instance loop set earlier stays in place.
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

    // Only settable here; the class exposes no getter for method.
    public void setMethod(String method) {
        this.method = method;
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
