/*
 * Maps an escalation event definition to an element whose only content is an optional id
 * attribute.
 */
package de.selvira.cubetto.xml.bpmn;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element
public class EscalationEventDefinition {

	@Attribute(required = false)
	private String						id;

	public void setId(String value) {
		id = value;
	}

}
