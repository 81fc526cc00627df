/*
 * Models a receive task for XML mapping with the Simple framework: flow references in and out, an
 * optional IO specification, data associations, optional loop characteristics and three string
 * attributes. Callers fill it through the Activity2 methods, and the framework then writes the
 * fields.
 */
package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;

/**
 * Writes outgoing before ioSpecification, even though the fields are declared the other way round.
 */
@Element
@Order(elements = { "incoming", "outgoing", "ioSpecification" })
public class ReceiveTask implements Activity2 {

	// Incoming and outgoing hold flow references as plain strings, one inline element per string;
	// both stay null until their getter first runs.
	@ElementList(entry = "incoming", inline = true, required = false)
	private List<String> incoming;
	@Element(required = false)
	private IoSpecification ioSpecification;
	// Every association of each direction is held and written as an element of its own.
	@ElementList(entry = "dataInputAssociation", inline = true, required = false)
	private List<DataInputAssociation> dataInputAssociation = new ArrayList<DataInputAssociation>();
	@ElementList(entry = "dataOutputAssociation", inline = true, required = false)
	private List<DataOutputAssociation> dataOutputAssociation = new ArrayList<DataOutputAssociation>();
	@Element(required = false)
	private MultiInstanceLoopCharacteristics multiInstanceLoopCharacteristics;
	@Element(required = false)
	private StandardLoopCharacteristics standardLoopCharacteristics;
	@Attribute(required = false)
	private String id;
	@ElementList(entry = "outgoing", inline = true, required = false)
	private List<String> outgoing;
	@Attribute(required = false)
	private String isForCompensation;
	@Attribute(required = false)
	private String name;

	@Override
	public List<String> getIncoming() {
		if (this.incoming == null) {
			this.incoming = new ArrayList<String>();
		}
		return this.incoming;
	}

	// Appends with no check, so adding the same association twice writes it twice. The list is
	// created with the object, so no null guard is needed here.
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

	// Each kind of loop characteristics is a single optional element; calling the setter again
	// replaces the earlier value.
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
		if (this.outgoing == null) {
			this.outgoing = new ArrayList<String>();
		}
		return this.outgoing;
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
