/*
 * Maps a BPMN messageFlow element: id, name, and the ids of its source and target, all as optional
 * attributes.
 */
package de.selvira.cubetto.xml.bpmn;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element
public class MessageFlow {
	@Attribute(required=false)
	private String id;
	
	@Attribute(required=false)
	private String name;
	
	/**
	 * The source and target are held as id strings, not object references, and are not checked
	 * against any element.
	 */
	@Attribute(required=false)
	private String sourceRef;
	
	@Attribute(required=false)
	private String targetRef;

	public void setId(String id) {
		this.id=id;
		
	}

	public void setName(String name) {
		this.name=name;
		
	}

	public void setSourceRef(String sourceRef) {
		this.sourceRef=sourceRef;
	}

	public void setTargetRef(String targetRef) {
		this.targetRef=targetRef;
	}

}
