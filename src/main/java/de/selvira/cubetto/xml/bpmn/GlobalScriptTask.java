/*
 * Maps a global script task to an element with only optional id and name attributes, each set
 * through a plain setter.
 */
package de.selvira.cubetto.xml.bpmn;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element
public class GlobalScriptTask {

	@Attribute(required = false)
	private String						id;

	@Attribute(required = false)
	private String						name;

	public void setId(String value) {
		id = value;
	}

	public void setName(String value) {
		name = value;
	}

}
