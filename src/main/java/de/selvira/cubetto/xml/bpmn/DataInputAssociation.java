/*
 * Maps a data input association to XML: the id is an optional attribute, while the source and
 * target references are optional child elements holding plain text.
 */
package de.selvira.cubetto.xml.bpmn;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element
public class DataInputAssociation {

	@Attribute(required = false)
	private String						id;

	@Element(required = false)
	private String						sourceRef;

	@Element(required = false)
	private String						targetRef;

	public void setId(String value) {
		id = value;
	}

	public void setSourceRef(String value) {
		sourceRef = value;
	}

	public void setTargetRef(String value) {
		targetRef = value;
	}

}
