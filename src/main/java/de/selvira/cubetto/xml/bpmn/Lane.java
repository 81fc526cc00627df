/*
 * Maps a BPMN lane element: id and name attributes plus the ids of the flow nodes placed in the
 * lane.
 */
package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Element
public class Lane {
	/**
	 * Each id is written as the text of a separate flowNodeRef child.
	 */
	@ElementList(entry="flowNodeRef", inline=true, required=false)
	private List<String> flowNodeRef;
	
	@Attribute(required=false)
	private String id;
	
	@Attribute(required=false)
	private String name;

	/**
	 * Returns the live list, creating it when null, so added ids are serialized.
	 */
	public List<String> getFlowNodeRef() {
		if (flowNodeRef == null) {
			flowNodeRef = new ArrayList<String>();
			
		}
		return flowNodeRef;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
	

}
