/*
 * Maps a BPMN parallelGateway element for Simple XML: optional id and name attributes plus the
 * incoming and outgoing flow references. Callers set the attributes and add references to the
 * lists from the getters.
 */
package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;

/**
 * Incoming references are written before outgoing ones.
 */
@Element
@Order(elements = {
		"incoming",
		"outgoing"
})

public class ParallelGateway implements NamedFlowNode{
	 @Attribute(required=false)
    private String id;
    
    @ElementList(entry="incoming", inline=true, required=false)
    private List<String> incoming;

    @Attribute(required=false)
    private String name;
    
    @ElementList(entry="outgoing", inline=true, required=false)
    private List<String> outgoing;

	// Returns the live list, creating it when null, so additions become incoming children in
	// order.
	@Override
	public List<String> getIncoming() {
		if (incoming == null) {
            incoming = new ArrayList<String>();
        }
        return this.incoming;
	}

	@Override
	public void setId(String id) {
		this.id = id;		
	}

	@Override
	public List<String> getOutgoing() {
		if (outgoing == null) {
            outgoing = new ArrayList<String>();
        }
        return this.outgoing;
	}

	@Override
	public void setName(String name) {
		this.name = name;
		
	}
    
    

}
