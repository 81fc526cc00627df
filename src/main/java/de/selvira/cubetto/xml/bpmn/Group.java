/*
 * Maps a group through two optional attributes, its id and a reference to a category value, both
 * held as plain strings.
 */
package de.selvira.cubetto.xml.bpmn;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element
public class Group {

	@Attribute(required = false)
	private String						categoryValueRef;

	@Attribute(required = false)
	private String						id;

	public void setCategoryValueRef(String value) {
		categoryValueRef = value;
	}

	public void setId(String value) {
		id = value;
	}

}
