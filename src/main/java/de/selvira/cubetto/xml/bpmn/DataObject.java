/*
 * Maps a data object to XML with three optional attributes; isCollection is held as a raw string,
 * so any text passed to its setter is written out unchanged.
 */
package de.selvira.cubetto.xml.bpmn;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element
public class DataObject {

	@Attribute(required = false)
	private String						id;

	@Attribute(required = false)
	private String						isCollection;

	@Attribute(required = false)
	private String						name;

	public void setId(String value) {
		id = value;
	}

	public void setIsCollection(String value) {
		isCollection = value;
	}

	public void setName(String value) {
		name = value;
	}

}
