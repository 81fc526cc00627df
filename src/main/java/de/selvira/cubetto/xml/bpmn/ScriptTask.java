/*
 * Models a script task for XML mapping with the Simple framework: flow references, an optional IO
 * specification, data associations, optional loop characteristics and three string attributes.
 * Callers fill it through the Activity2 methods, and the framework then writes the fields.
 */
package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;

/**
 * The IO specification field is declared first but is written after both lists of flow references,
 * because this order list wins over declaration order.
 */
@Element
@Order(elements = { "incoming", "outgoing", "ioSpecification" })
public class ScriptTask implements Activity2 {

	@Element(required = false)
	private IoSpecification ioSpecification;
	// Stays null until getIncoming first runs; each string in it becomes its own incoming element,
	// and outgoing works the same way.
	@ElementList(entry = "incoming", inline = true, required = false)
	private List<String> incoming;
	// Every data input and output association of the task is held, each written as its own element.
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

	// Adds to a list that exists from construction, so a fresh task accepts associations at once;
	// duplicates are kept and written twice.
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

	// A later call overwrites an earlier multi-instance value; null removes the element from the
	// output.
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

	// The compensation flag is stored as text, written exactly as passed.
	@Override
	public void setIsForCompensation(String isForCompensation) {
		this.isForCompensation = isForCompensation;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

}
