/*
 * Maps a signal event definition element whose only content is an optional id attribute.
 */
package de.selvira.cubetto.xml.bpmn;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element
public class SignalEventDefinition {

	@Attribute(required = false)
	private String id;

	public void setId(String id) {
		this.id = id;
	}

}
