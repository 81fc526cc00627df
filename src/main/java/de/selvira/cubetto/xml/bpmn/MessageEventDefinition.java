/*
 * Maps a messageEventDefinition element that carries only an optional id.
 */
package de.selvira.cubetto.xml.bpmn;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element
public class MessageEventDefinition {
	@Attribute(required=false)
	private String id;

	public void setId(String id) {
		this.id = id;
	}

}
