/*
 * Maps a reference to a data object: optional attributes for the referenced object, its own id and
 * name, plus any number of dataState child elements.
 */
package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Element
public class DataObjectReference {

	@Attribute(required = false)
	private String						dataObjectRef;

	@ElementList(entry = "dataState", inline = true, required = false)
	private List<String>				dataState;

	@Attribute(required = false)
	private String						id;

	@Attribute(required = false)
	private String						name;

	/**
	 * Creates the list on first call and returns that same live instance afterwards, so strings
	 * added to it become inline dataState elements.
	 */
	public List<String> getDataState() {
		if (dataState == null) {
			dataState = new ArrayList<String>();
		}
		return dataState;
	}

	public void setDataObjectRef(String value) {
		dataObjectRef = value;
	}

	public void setId(String value) {
		id = value;
	}

	public void setName(String value) {
		name = value;
	}

}
