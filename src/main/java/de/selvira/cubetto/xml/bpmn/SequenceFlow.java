/*
 * Describes one sequence flow as an element with four optional string attributes set through plain
 * setters. sourceRef and targetRef carry whatever text the caller sets, and nothing here links
 * them to existing nodes.
 */
package de.selvira.cubetto.xml.bpmn;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element
public class SequenceFlow {

	@Attribute(required = false)
	private String id;
	@Attribute(required = false)
	private String name;
	@Attribute(required = false)
	private String sourceRef;
	@Attribute(required = false)
	private String targetRef;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSourceRef(String sourceRef) {
		this.sourceRef = sourceRef;
	}

	public void setTargetRef(String targetRef) {
		this.targetRef = targetRef;
	}

}
