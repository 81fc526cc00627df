/*
 * Holds the dataOutputRefs of a BPMN outputSet element for Simple XML.
 */
package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Element
public class OutputSet {
	@ElementList(entry="dataOutputRefs",inline=true,required=false)
	protected List<String> dataOutputRefs;

	/**
	 * Creates the list when null and returns it, so added refs are serialized.
	 */
	public List<String> getDataOutputRefs() {
		if(dataOutputRefs==null)
			dataOutputRefs= new ArrayList<String>();
		return dataOutputRefs;
	}

}
