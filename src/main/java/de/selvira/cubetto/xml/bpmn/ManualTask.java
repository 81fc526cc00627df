/*
 * Maps a BPMN manualTask element for Simple XML: id, name and isForCompensation attributes, flow
 * references, an optional ioSpecification, optional loop characteristics, and data input and
 * output associations. Associations are appended one at a time through add methods, flow
 * references are added to the lists the getters return, and the remaining parts are set through
 * setters. The framework then writes all the fields.
 */
package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;

/**
 * The incoming, outgoing and ioSpecification children are written in that order before the other
 * children.
 */
@Element
@Order(elements = {
		"incoming",
		"outgoing",
		"ioSpecification"
})
public class ManualTask implements Activity2{
	
	// Each association is written as an element of its own; an empty list leaves them out.
	@ElementList(entry="dataInputAssociation", inline=true, required=false)
	private List<DataInputAssociation> dataInputAssociation = new ArrayList<DataInputAssociation>();
	// Created at construction and never replaced in this class, which is why
	// addDataOutputAssociation can append without a null check.
	@ElementList(entry="dataOutputAssociation", inline=true, required=false)
	private List<DataOutputAssociation> dataOutputAssociation = new ArrayList<DataOutputAssociation>();
	@Attribute(required=false)
	private String id;
	@ElementList(entry="incoming", inline=true, required=false)
	private List<String> incoming;
		
	// A single optional child; null omits it.
	@Element(required=false)
	private IoSpecification ioSpecification;
	// Stored as text and written as given, with no check that it is a boolean.
	@Attribute(required=false)
	private String isForCompensation;
	
	// Both loop characteristics fields are set independently, so nothing here stops both from
	// being written.
	@Element(required=false)
	private MultiInstanceLoopCharacteristics multiInstanceLoopCharacteristics;
	
	@Attribute(required=false)
	private String name;
	
	@ElementList(entry="outgoing", inline=true, required=false)
	private List<String> outgoing;
	
	@Element(required=false)
	private StandardLoopCharacteristics standardLoopCharacteristics;
	

	@Override
	public List<String> getIncoming() {
		if (incoming == null) {
            incoming = new ArrayList<String>();
        }
        return this.incoming;
	}

	// Appends to the list built by the field initializer; adding the same object twice writes it
	// twice.
	@Override
	public void addDataInputAssociation(
			DataInputAssociation dataInputAssociation) {
		this.dataInputAssociation.add(dataInputAssociation);
		
	}


	@Override
	public void addDataOutputAssociation(
			DataOutputAssociation dataOutputAssociation) {
		this.dataOutputAssociation.add(dataOutputAssociation);
	}



	@Override
	public void setIoSpecification(IoSpecification ioSpecification) {
		this.ioSpecification=ioSpecification;
		
	}


	@Override
	public void setMultiInstanceLoopCharacteristics(
			MultiInstanceLoopCharacteristics multiInstanceLoopCharacteristics) {
		this.multiInstanceLoopCharacteristics = multiInstanceLoopCharacteristics;
		
	}



	@Override
	public void setStandardLoopCharacteristics(
			StandardLoopCharacteristics standardLoopCharacteristics) {
		this.standardLoopCharacteristics = standardLoopCharacteristics;
		
	}



	@Override
	public void setId(String id) {
		this.id = id;
	}



	@Override
	public List<String> getOutgoing() {
		if (outgoing == null) {
            outgoing = new ArrayList<String>();
        }
        return this.outgoing;
	}



	@Override
	public void setIsForCompensation(String isForCompensation) {
		this.isForCompensation=isForCompensation;		
	}



	@Override
	public void setName(String name) {
		this.name=name;
	}

}
