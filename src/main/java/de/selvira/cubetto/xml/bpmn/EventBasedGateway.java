/*
 * Maps an event-based gateway as a named flow node. Id and name come through the NamedFlowNode
 * overrides, and the incoming and outgoing string references are lazily created inline lists,
 * written in that order. The eventGatewayType and instantiate attributes are extra optional values
 * that only their own setters fill.
 */
package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;

@Element
@Order(elements = { "incoming", "outgoing" })
public class EventBasedGateway implements NamedFlowNode {

	// Held as raw text and written exactly as given; instantiate is handled the same way.
	@Attribute(required = false)
	private String						eventGatewayType;

	@Attribute(required = false)
	private String						id;

	@ElementList(entry = "incoming", inline = true, required = false)
	private List<String>				incoming;

	@Attribute(required = false)
	private String						instantiate;

	@Attribute(required = false)
	private String						name;

	@ElementList(entry = "outgoing", inline = true, required = false)
	private List<String>				outgoing;

	// Returns the same list on every call once it exists, so callers can add references one at a
	// time.
	@Override
	public List<String> getIncoming() {
		if (incoming == null) {
			incoming = new ArrayList<String>();
		}
		return incoming;
	}

	@Override
	public void setId(String value) {
		id = value;
	}

	@Override
	public List<String> getOutgoing() {
		if (outgoing == null) {
			outgoing = new ArrayList<String>();
		}
		return outgoing;
	}

	public void setEventGatewayType(String eventGatewayType) {
		this.eventGatewayType = eventGatewayType;
	}

	public void setInstantiate(String instantiate) {
		this.instantiate = instantiate;
	}

	@Override
	public void setName(String value) {
		name = value;
	}

}
