/*
 * Maps a reference to a data store through two optional attributes: the referenced store's id and
 * the reference's own id.
 */
package de.selvira.cubetto.xml.bpmn;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element
public class DataStoreReference {

	@Attribute(required = false)
	private String						dataStoreRef;

	@Attribute(required = false)
	private String						id;

	public void setDataStoreRef(String value) {
		dataStoreRef = value;
	}

	public void setId(String value) {
		id = value;
	}

}
