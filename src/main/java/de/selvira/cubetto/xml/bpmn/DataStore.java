/*
 * Maps a data store with optional id, name and isUnlimited attributes; isUnlimited stays a raw
 * string and is written exactly as given to its setter.
 */
package de.selvira.cubetto.xml.bpmn;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element
public class DataStore {

	@Attribute(required = false)
	private String						id;

	@Attribute(required = false)
	private String						isUnlimited;

	@Attribute(required = false)
	private String						name;

	public void setId(String value) {
		id = value;
	}

	public void setIsUnlimited(String value) {
		isUnlimited = value;
	}

	public void setName(String value) {
		name = value;
	}

}
