/*
 * Maps a plain task to and from XML through Simple's annotations, with optional id, name and
 * isForCompensation attributes, lazily created incoming and outgoing reference lists, an optional
 * ioSpecification, eagerly created data association lists and two optional loop characteristics.
 * Callers fill it through the Activity2 setters and add methods, and append to the reference lists
 * the getters return; values are stored as given, never checked.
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
public class Task implements Activity2 {
    @Attribute(required = false)
    private String id;

    @Attribute(required = false)
    private String name;

    // Kept as a String, so whatever text is set is written back unchanged.
    @Attribute(required = false)
    private String isForCompensation;

    @ElementList(inline = true, required = false, entry = "incoming")
    private List<String> incoming;

    @ElementList(inline = true, required = false, entry = "outgoing")
    private List<String> outgoing;

    @Element(required = false)
    private IoSpecification ioSpecification;

    // Both association lists start empty rather than null, so the add methods can append from the
    // very first call.
    @ElementList(entry = "dataInputAssociation", inline = true, required = false)
    private List<DataInputAssociation> dataInputAssociation = new ArrayList<DataInputAssociation>();

    @ElementList(entry = "dataOutputAssociation", inline = true, required = false)
    private List<DataOutputAssociation> dataOutputAssociation = new ArrayList<DataOutputAssociation>();

    @Element(required = false)
    private StandardLoopCharacteristics standardLoopCharacteristics;

    @Element(required = false)
    private MultiInstanceLoopCharacteristics multiInstanceLoopCharacteristics;

    // Repeated calls return the same list, created only on the first call that finds the field
    // null.
    @Override
    public List<String> getIncoming() {
        if(incoming == null) {
            incoming = new ArrayList<String>();
        }
        return incoming;
    }

    // Appends in call order with no duplicate check, so the output lists associations in the order
    // they were added.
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

    // Replacing one loop characteristic leaves the other untouched; both can be set at once.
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

    @Override
    public void setName(String name) {
        this.name = name;
    }
}
