/*
 * Maps an input set as a list of inline dataInputRefs string elements.
 */
package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Element
public class InputSet {

	@ElementList(entry = "dataInputRefs", inline = true, required = false)
	protected List<String>				dataInputRefs;

	/**
	 * Creates the list on first call and returns the live instance, so references added to it
	 * become dataInputRefs elements.
	 */
	public List<String> getDataInputRefs() {
		if (dataInputRefs == null) {
			dataInputRefs = new ArrayList<String>();
		}
		return dataInputRefs;
	}

}
