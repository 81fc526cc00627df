/*
 * Groups Lane objects under one laneSet element with an optional id attribute for Simple XML.
 */
package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Element
public class LaneSet {
	@Attribute(required=false)
	private String id;
	
	/**
	 * Lanes are written inline as lane children in list order, with no wrapper.
	 */
	@ElementList(entry="lane", inline=true, required=false)
	protected List<Lane> lane;

	/**
	 * Lanes added to the returned list are the ones written out.
	 */
	public List<Lane> getLane() {
		if (lane == null) {
            lane = new ArrayList<Lane>();
        }
        return this.lane;
	}

	public void setId(String id) {
		this.id = id;
		
	}

}
