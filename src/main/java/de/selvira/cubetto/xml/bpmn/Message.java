/*
 * Maps a BPMN message element with optional id and name attributes.
 */
package de.selvira.cubetto.xml.bpmn;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element
public class Message {
	
	@Attribute(required=false)
	private String id;
	
	@Attribute(required=false)
	private String name;

	public void setId(String id) {
		this.id=id;
	}

	public void setName(String name) {
		this.name=name;
	}

}
