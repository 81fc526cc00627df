/*
 * Maps an inclusive gateway as a named flow node: optional id and name attributes, plus inline
 * incoming and outgoing string references written in that order.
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
public class InclusiveGateway implements NamedFlowNode {

	@Attribute(required = false)
	private String						id;

	@ElementList(entry = "incoming", inline = true, required = false)
	private List<String>				incoming;

	@Attribute(required = false)
	private String						name;

	@ElementList(entry = "outgoing", inline = true, required = false)
	private List<String>				outgoing;

	// Lazily creates the list, then returns the same instance on every call, so references added
	// through it end up in the serialized gateway.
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

	@Override
	public void setName(String value) {
		name = value;
	}
}
