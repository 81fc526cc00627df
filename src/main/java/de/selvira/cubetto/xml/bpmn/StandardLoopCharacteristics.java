/*
 * Maps a standard loop characteristics element with one optional testBefore attribute, kept as
 * text rather than a boolean.
 */
package de.selvira.cubetto.xml.bpmn;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element
public class StandardLoopCharacteristics {

	@Attribute(required = false)
	private String testBefore;

	public void setTestBefore(String testBefore) {
		this.testBefore = testBefore;
	}

}
