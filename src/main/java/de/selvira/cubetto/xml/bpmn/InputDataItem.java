/*
 * Maps an input data item whose only content is the optional isCollection attribute, kept as a raw
 * string.
 */
package de.selvira.cubetto.xml.bpmn;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element
public class InputDataItem {

	@Attribute(required = false)
	private String						isCollection;

	public void setIsCollection(String value) {
		isCollection = value;
	}

}
