/*
 * Maps an intermediate catch event element of a BPMN document onto Java fields for the Simple XML
 * framework. The element carries the attributes id, name and parallelMultiple, the flow references
 * incoming and outgoing, and one inline list for each kind of event definition. Callers fill an
 * instance through the setters and by adding to the lists the getters return, and the framework
 * then reads the fields to write the XML. Each list getter swaps a null field for an empty list on
 * first call and returns that same list, so whatever is added to it is what gets serialized.
 */
package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;

@Element
@Order(elements = {
		"incoming",
		"outgoing"
})
public class IntermediateCatchEvent implements EventDefinitionHolder{

	// With inline=true each list item is written as its own cancelEventDefinition element directly
	// under this one, with no wrapping element. With required=false the elements may be absent on
	// read, and a null list writes nothing.
	@ElementList(entry="cancelEventDefinition", inline=true, required=false)
	private List<CancelEventDefinition> cancelEventDefinition;
	
	@ElementList(entry="compensateEventDefinition", inline=true, required=false)
	private List<CompensateEventDefinition> compensateEventDefinition;
	
	@ElementList(entry="conditionalEventDefinition", inline=true, required=false)
	private List<ConditionalEventDefinition> conditionalEventDefinition;
	
	@ElementList(entry="errorEventDefinition", inline=true, required=false)
	private List<ErrorEventDefinition> errorEventDefinition;
	
	@ElementList(entry="escalationEventDefinition", inline=true, required=false)
	private List<EscalationEventDefinition> escalationEventDefinition;
	
	@ElementList(entry="linkEventDefinition", inline=true, required=false)
	private List<LinkEventDefinition> linkEventDefinition;
	
	// An attribute marked required=false is left off the written element while its field is null.
	@Attribute(required=false)
	private String id;
	
	// Each string is written as the text of a separate incoming element, in list order.
	@ElementList(entry="incoming", inline=true, required=false)
	private List<String> incoming;
	
	@ElementList(entry="messageEventDefinition", inline=true, required=false)
	private List<MessageEventDefinition> messageEventDefinition;
	
	@Attribute(required=false)
	private String name;
	
	@ElementList(entry="outgoing", inline=true, required=false)
	private List<String> outgoing;
	
	// Held as a String, so the text set here is written unchanged as the attribute value; nothing
	// checks it for true or false.
	@Attribute(required=false)
	private String parallelMultiple;
	
	@ElementList(entry="signalEventDefinition", inline=true, required=false)
	private List<SignalEventDefinition> signalEventDefinition;
	
	@ElementList(entry="terminateEventDefinition", inline=true, required=false)
	private List<TerminateEventDefinition> terminateEventDefinition;
	
	@ElementList(entry="timerEventDefinition", inline=true, required=false)
	private List<TimerEventDefinition> timerEventDefinition;

	// Returns the live list rather than a copy, so callers add incoming references straight into
	// the field that is written out. Calling it without adding anything still replaces null with
	// an empty list.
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

	// Stores the caller's list by reference, so later changes the caller makes to that list also
	// change what is written.
	public void setCancelEventDefinition(
			List<CancelEventDefinition> cancelEventDefinition) {
		this.cancelEventDefinition = cancelEventDefinition;
		
	}

	@Override
	public List<String> getOutgoing() {
		if (outgoing == null) {
            outgoing = new ArrayList<String>();
        }
        return this.outgoing;
	}

	public void setCompensateEventDefinition(
			List<CompensateEventDefinition> compensateEventDefinition) {
		this.compensateEventDefinition = compensateEventDefinition;
		
	}

	// Creates the list through the setter rather than assigning the field, which ends in the same
	// field state as getIncoming's direct assignment.
	@Override
	public List<ConditionalEventDefinition> getConditionalEventDefinition() {
		if (conditionalEventDefinition == null) 
			this.setConditionalEventDefinition(new ArrayList<ConditionalEventDefinition>());
		
		return this.conditionalEventDefinition;
	}

	// Passing null clears the attribute, so it is omitted on the next write.
	@Override
	public void setParallelMultiple(String parallelMultiple) {
		this.parallelMultiple = parallelMultiple;
		
	}

	public void setConditionalEventDefinition(
			List<ConditionalEventDefinition> conditionalEventDefinition) {
		this.conditionalEventDefinition = conditionalEventDefinition;
		
	}

	// Once this has run the field is non-null, and it stays non-null until
	// setCancelEventDefinition is given null.
	@Override
	public List<CancelEventDefinition> getCancelEventDefinition() {
		if (this.cancelEventDefinition == null)
			this.setCancelEventDefinition(new ArrayList<CancelEventDefinition>());
		
		return this.cancelEventDefinition;
	}

	public void setErrorEventDefinition(
			List<ErrorEventDefinition> errorEventDefinition) {
		this.errorEventDefinition = errorEventDefinition;
		
	}

	@Override
	public List<EscalationEventDefinition> getEscalationEventDefinition() {
		if (this.escalationEventDefinition == null)
			this.setEscalationEventDefinition(new ArrayList<EscalationEventDefinition>());
		
		return this.escalationEventDefinition;
	}

	public void setEscalationEventDefinition(
			List<EscalationEventDefinition> escalationEventDefinition) {
		this.escalationEventDefinition = escalationEventDefinition;
		
	}

	@Override
	public List<SignalEventDefinition> getSignalEventDefinition() {
		if (this.signalEventDefinition == null)
			this.setSignalEventDefinition(new ArrayList<SignalEventDefinition>());
		
		return this.signalEventDefinition;
	}

	public void setLinkEventDefinition(
			List<LinkEventDefinition> linkEventDefinition) {
		this.linkEventDefinition = linkEventDefinition;
		
	}

	@Override
	public List<ErrorEventDefinition> getErrorEventDefinition() {
		if (this.errorEventDefinition == null)
			this.setErrorEventDefinition(new ArrayList<ErrorEventDefinition>());
		
		return this.errorEventDefinition;
	}

	public void setMessageEventDefinition(
			List<MessageEventDefinition> messageEventDefinition) {
		this.messageEventDefinition = messageEventDefinition;
		
	}

	@Override
	public List<MessageEventDefinition> getMessageEventDefinition() {
		if (this.messageEventDefinition == null)
			this.setMessageEventDefinition(new ArrayList<MessageEventDefinition>());
		
		return this.messageEventDefinition;
	}

	public void setSignalEventDefinition(
			List<SignalEventDefinition> signalEventDefinition) {
		this.signalEventDefinition = signalEventDefinition;
		
	}

	// Link definitions added to the returned list are written in list order as linkEventDefinition
	// children.
	@Override
	public List<LinkEventDefinition> getLinkEventDefinition() {
		if (this.linkEventDefinition == null)
			this.setLinkEventDefinition(new ArrayList<LinkEventDefinition>());
		
		return this.linkEventDefinition;
	}

	public void setTerminateEventDefinition(
			List<TerminateEventDefinition> terminateEventDefinition) {
		this.terminateEventDefinition = terminateEventDefinition;
		
	}

	@Override
	public List<TimerEventDefinition> getTimerEventDefinition() {
		if (this.timerEventDefinition == null)
			this.setTimerEventDefinition(new ArrayList<TimerEventDefinition>());
		
		return this.timerEventDefinition;
	}

	public void setTimerEventDefinition(
			List<TimerEventDefinition> timerEventDefinition) {
		this.timerEventDefinition = timerEventDefinition;
		
	}

	@Override
	public List<TerminateEventDefinition> getTerminateEventDefinition() {
		if (this.terminateEventDefinition == null)
			this.setTerminateEventDefinition(new ArrayList<TerminateEventDefinition>());
		
		return this.terminateEventDefinition;
	}

	@Override
	public List<CompensateEventDefinition> getCompensateEventDefinition() {
		if (this.compensateEventDefinition == null)
			this.setCompensateEventDefinition(new ArrayList<CompensateEventDefinition>());
		
		return this.compensateEventDefinition;
	}

	// The name is written as an attribute, and null leaves it out.
	@Override
	public void setName(String name) {
		this.name=name;
	}

}
