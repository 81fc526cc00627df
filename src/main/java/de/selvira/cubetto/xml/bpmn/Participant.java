/*
 * Maps a BPMN participant element: id, name and processRef attributes plus any
 * participantMultiplicity children. The multiplicity list is filled through its getter.
 */
package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Element
public class Participant {
	@Attribute(required=false)
	private String id;
	@Attribute(required=false)
	private String name;
	
	/**
	 * Each entry is written as its own participantMultiplicity child with no wrapper.
	 */
	@ElementList(entry="participantMultiplicity", inline=true, required=false)
	private List<ParticipantMultiplicity> participantMultiplicity;
	@Attribute(required=false)
	private String processRef;

	/**
	 * Creates the list on first call and returns the same list afterward.
	 */
	public List<ParticipantMultiplicity> getParticipantMultiplicity() {
		if (participantMultiplicity == null) {
			participantMultiplicity = new ArrayList<ParticipantMultiplicity>();
            
        }
        return this.participantMultiplicity;
	}

	public void setId(String id) {
		this.id=id;
	}

	public void setName(String name) {
		this.name=name;
	}

	public void setProcessRef(String processRef) {
		this.processRef=processRef;
	}

}
