/*
 * Maps an outputDataItem element whose isCollection attribute is kept and written as plain text.
 */
package de.selvira.cubetto.xml.bpmn;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element
public class OutputDataItem {

	@Attribute(required=false)
	private String isCollection;

	public void setIsCollection(String isCollection) {
		this.isCollection = isCollection;
		
	}

}
