/*
 * Maps a data output to XML; the Java field collection is bound to the isCollection attribute, so
 * callers use setCollection while the XML keeps the schema's attribute name.
 */
package de.selvira.cubetto.xml.bpmn;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element
public class DataOutput {

	@Attribute(name = "isCollection", required = false)
	private String						collection;

	@Attribute(required = false)
	private String						id;

	@Attribute(required = false)
	private String						name;

	public void setCollection(String value) {
		collection = value;
	}

	public void setId(String value) {
		id = value;
	}

	public void setName(String value) {
		name = value;
	}
}
