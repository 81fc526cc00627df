/*
 * Maps an end event: optional id, name and parallelMultiple attributes, incoming and outgoing
 * string references, and one inline list for each kind of event definition. Every list is created
 * lazily by its getter; the event-definition getters create their list through the matching
 * setter, while incoming and outgoing assign the field directly. The getters and the id, name and
 * parallelMultiple setters override EventDefinitionHolder, so code that fills events through that
 * interface reaches these fields. The Order annotation writes incoming, then outgoing, then the
 * event definitions in sequence from timer to link.
 */
package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;

/**
 * Element order follows the annotation, not the alphabetical field order, so a timer definition is
 * written before a terminate definition.
 */
@Element
@Order(elements = { "incoming", "outgoing", "timerEventDefinition", "terminateEventDefinition",
		"signalEventDefinition", "messageEventDefinition", "escalationEventDefinition", "errorEventDefinition",
		"conditionalEventDefinition", "compensateEventDefinition", "cancelEventDefinition",
		"linkEventDefinition" })
public class EndEvent implements EventDefinitionHolder {

	@ElementList(entry = "cancelEventDefinition", inline = true, required = false)
	private List<CancelEventDefinition>			cancelEventDefinition;

	@ElementList(entry = "compensateEventDefinition", inline = true, required = false)
	private List<CompensateEventDefinition>		compensateEventDefinition;

	@ElementList(entry = "conditionalEventDefinition", inline = true, required = false)
	private List<ConditionalEventDefinition>	conditionalEventDefinition;

	@ElementList(entry = "errorEventDefinition", inline = true, required = false)
	private List<ErrorEventDefinition>			errorEventDefinition;

	@ElementList(entry = "escalationEventDefinition", inline = true, required = false)
	private List<EscalationEventDefinition>		escalationEventDefinition;

	@Attribute(required = false)
	private String								id;

	@ElementList(entry = "incoming", inline = true, required = false)
	private List<String>						incoming;

	@ElementList(entry = "linkEventDefinition", inline = true, required = false)
	private List<LinkEventDefinition>			linkEventDefinition;

	@ElementList(entry = "messageEventDefinition", inline = true, required = false)
	private List<MessageEventDefinition>		messageEventDefinition;

	@Attribute(required = false)
	private String								name;

	@ElementList(entry = "outgoing", inline = true, required = false)
	private List<String>						outgoing;

	// Kept as a raw string and written exactly as set; no boolean parsing happens here.
	@Attribute(required = false)
	private String								parallelMultiple;

	@ElementList(entry = "signalEventDefinition", inline = true, required = false)
	private List<SignalEventDefinition>			signalEventDefinition;

	@ElementList(entry = "terminateEventDefinition", inline = true, required = false)
	private List<TerminateEventDefinition>		terminateEventDefinition;

	@ElementList(entry = "timerEventDefinition", inline = true, required = false)
	private List<TimerEventDefinition>			timerEventDefinition;

	// Returns the live list, creating it on first use; strings added become inline incoming
	// elements, written ahead of the outgoing ones.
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

	// Replaces the list reference outright: lists handed out by earlier getter calls no longer
	// feed the output, and passing null makes the next getter call start a new empty list.
	public void setCancelEventDefinition(List<CancelEventDefinition> cancelEventDefinition) {
		this.cancelEventDefinition = cancelEventDefinition;
	}

	@Override
	public List<String> getOutgoing() {
		if (outgoing == null) {
			outgoing = new ArrayList<String>();
		}
		return outgoing;
	}

	public void setCompensateEventDefinition(List<CompensateEventDefinition> compensateEventDefinition) {
		this.compensateEventDefinition = compensateEventDefinition;
	}

	// Creates the list through setConditionalEventDefinition rather than by direct assignment, so
	// a subclass that overrides the setter also sees the lazily created list; every
	// event-definition getter below works the same way.
	@Override
	public List<ConditionalEventDefinition> getConditionalEventDefinition() {
		if (conditionalEventDefinition == null) {
			setConditionalEventDefinition(new ArrayList<ConditionalEventDefinition>());
		}
		return conditionalEventDefinition;
	}

	// Overrides the holder interface setter; the value goes to the parallelMultiple attribute
	// unchanged.
	@Override
	public void setParallelMultiple(String parallelMultiple) {
		this.parallelMultiple = parallelMultiple;
	}

	public void setConditionalEventDefinition(List<ConditionalEventDefinition> conditionalEventDefinition) {
		this.conditionalEventDefinition = conditionalEventDefinition;
	}

	// Example: on a fresh event, the first call passes a new list to setCancelEventDefinition and
	// returns it; a second call skips the null branch and returns the same list.
	@Override
	public List<CancelEventDefinition> getCancelEventDefinition() {
		if (cancelEventDefinition == null) {
			setCancelEventDefinition(new ArrayList<CancelEventDefinition>());
		}
		return cancelEventDefinition;
	}

	public void setErrorEventDefinition(List<ErrorEventDefinition> errorEventDefinition) {
		this.errorEventDefinition = errorEventDefinition;
	}

	@Override
	public List<EscalationEventDefinition> getEscalationEventDefinition() {
		if (escalationEventDefinition == null) {
			setEscalationEventDefinition(new ArrayList<EscalationEventDefinition>());
		}
		return escalationEventDefinition;
	}

	public void setEscalationEventDefinition(List<EscalationEventDefinition> escalationEventDefinition) {
		this.escalationEventDefinition = escalationEventDefinition;
	}

	@Override
	public List<SignalEventDefinition> getSignalEventDefinition() {
		if (signalEventDefinition == null) {
			setSignalEventDefinition(new ArrayList<SignalEventDefinition>());
		}
		return signalEventDefinition;
	}

	public void setLinkEventDefinition(List<LinkEventDefinition> linkEventDefinition) {
		this.linkEventDefinition = linkEventDefinition;
	}

	@Override
	public List<ErrorEventDefinition> getErrorEventDefinition() {
		if (errorEventDefinition == null) {
			setErrorEventDefinition(new ArrayList<ErrorEventDefinition>());
		}
		return errorEventDefinition;
	}

	public void setMessageEventDefinition(List<MessageEventDefinition> messageEventDefinition) {
		this.messageEventDefinition = messageEventDefinition;
	}

	@Override
	public List<MessageEventDefinition> getMessageEventDefinition() {
		if (messageEventDefinition == null) {
			setMessageEventDefinition(new ArrayList<MessageEventDefinition>());
		}
		return messageEventDefinition;
	}

	public void setSignalEventDefinition(List<SignalEventDefinition> signalEventDefinition) {
		this.signalEventDefinition = signalEventDefinition;
	}

	@Override
	public List<LinkEventDefinition> getLinkEventDefinition() {
		if (linkEventDefinition == null) {
			setLinkEventDefinition(new ArrayList<LinkEventDefinition>());
		}
		return linkEventDefinition;
	}

	public void setTerminateEventDefinition(List<TerminateEventDefinition> terminateEventDefinition) {
		this.terminateEventDefinition = terminateEventDefinition;
	}

	@Override
	public List<TimerEventDefinition> getTimerEventDefinition() {
		if (timerEventDefinition == null) {
			setTimerEventDefinition(new ArrayList<TimerEventDefinition>());
		}
		return timerEventDefinition;
	}

	public void setTimerEventDefinition(List<TimerEventDefinition> timerEventDefinition) {
		this.timerEventDefinition = timerEventDefinition;
	}

	// A TerminateEventDefinition added here is written second among the definitions, after any
	// timer definitions, because of the Order annotation.
	@Override
	public List<TerminateEventDefinition> getTerminateEventDefinition() {
		if (terminateEventDefinition == null) {
			setTerminateEventDefinition(new ArrayList<TerminateEventDefinition>());
		}
		return terminateEventDefinition;
	}

	@Override
	public List<CompensateEventDefinition> getCompensateEventDefinition() {
		if (compensateEventDefinition == null) {
			setCompensateEventDefinition(new ArrayList<CompensateEventDefinition>());
		}
		return compensateEventDefinition;
	}

	// Part of the holder interface like setId; both only assign the attribute value, and null
	// clears it.
	@Override
	public void setName(String value) {
		name = value;
	}

}
