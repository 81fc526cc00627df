/*
 * Maps a participantMultiplicity element whose minimum and maximum are kept as text attributes;
 * nothing parses them or checks that minimum does not exceed maximum.
 */
package de.selvira.cubetto.xml.bpmn;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element
public class ParticipantMultiplicity {
	
	@Attribute(required=false)
	private String maximum;
	
	@Attribute(required=false)
	private String minimum;

	public void setMaximum(String maximum) {
		this.maximum = maximum;		
	}

	public void setMinimum(String minimum) {
		this.minimum = minimum;		
	}

}
