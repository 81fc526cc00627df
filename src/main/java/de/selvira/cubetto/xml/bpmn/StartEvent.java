/*
 * Maps a start event to and from XML through Simple's annotations: three optional attributes, the
 * incoming and outgoing references, and ten kinds of event definition, each held in its own inline
 * list. No list is created up front. Each getter fills a null field with an empty ArrayList on its
 * first call and returns that live list, so callers build the event by adding to what the getters
 * return. The setters replace a whole list or attribute value, and nothing here checks or parses
 * what is stored.
 */
package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;

/**
 * The order fixes how the named children are written: incoming and outgoing references first, then
 * the event definition lists in the same sequence as their field declarations.
 */
@Element
@Order(elements = {"incoming", "outgoing", "timerEventDefinition", "terminateEventDefinition",
        "signalEventDefinition", "messageEventDefinition", "escalationEventDefinition", "errorEventDefinition",
        "conditionalEventDefinition", "compensateEventDefinition", "cancelEventDefinition", "linkEventDefinition"})
public class StartEvent implements EventDefinitionHolder {
    // All three attributes are optional: a missing one leaves its field null on read, and a null
    // one is left out of the written element.
    @Attribute(required = false)
    private String id;
    @Attribute(required = false)
    private String name;
    // Kept as a String, so a value such as "true" is stored and written back as given, never
    // parsed to a boolean.
    @Attribute(required = false)
    private String parallelMultiple;

    // Inline means each reference is written as its own incoming child directly under the start
    // event, with no wrapping list element; required = false lets there be none.
    @ElementList(inline = true, required = false, entry = "incoming")
    private List<String> incoming;
    @ElementList(inline = true, required = false, entry = "outgoing")
    private List<String> outgoing;
    // Each event definition kind gets its own inline list keyed by its element name, so two timer
    // definitions appear as two consecutive timerEventDefinition children.
    @ElementList(inline = true, required = false, entry = "timerEventDefinition")
    private List<TimerEventDefinition> timerEventDefinition;
    @ElementList(inline = true, required = false, entry = "terminateEventDefinition")
    private List<TerminateEventDefinition> terminateEventDefinition;
    @ElementList(inline = true, required = false, entry = "signalEventDefinition")
    private List<SignalEventDefinition> signalEventDefinition;
    @ElementList(inline = true, required = false, entry = "messageEventDefinition")
    private List<MessageEventDefinition> messageEventDefinition;
    @ElementList(inline = true, required = false, entry = "escalationEventDefinition")
    private List<EscalationEventDefinition> escalationEventDefinition;
    @ElementList(inline = true, required = false, entry = "errorEventDefinition")
    private List<ErrorEventDefinition> errorEventDefinition;
    @ElementList(inline = true, required = false, entry = "conditionalEventDefinition")
    private List<ConditionalEventDefinition> conditionalEventDefinition;
    @ElementList(inline = true, required = false, entry = "compensateEventDefinition")
    private List<CompensateEventDefinition> compensateEventDefinition;
    @ElementList(inline = true, required = false, entry = "cancelEventDefinition")
    private List<CancelEventDefinition> cancelEventDefinition;
    @ElementList(inline = true, required = false, entry = "linkEventDefinition")
    private List<LinkEventDefinition> linkEventDefinition;


    // The list setters keep the caller's list object itself, so later changes to it show up here;
    // passing null makes the next getter create a fresh empty list.
    public void setLinkEventDefinition(List<LinkEventDefinition> linkEventDefinition) {
        this.linkEventDefinition = linkEventDefinition;
    }

    public void setTimerEventDefinition(List<TimerEventDefinition> timerEventDefinition) {
        this.timerEventDefinition = timerEventDefinition;
    }

    public void setCompensateEventDefinition(List<CompensateEventDefinition> compensateEventDefinition) {
        this.compensateEventDefinition = compensateEventDefinition;
    }

    public void setCancelEventDefinition(List<CancelEventDefinition> cancelEventDefinition) {
        this.cancelEventDefinition = cancelEventDefinition;
    }

    public void setTerminateEventDefinition(List<TerminateEventDefinition> terminateEventDefinition) {
        this.terminateEventDefinition = terminateEventDefinition;
    }

    public void setConditionalEventDefinition(List<ConditionalEventDefinition> conditionalEventDefinition) {
        this.conditionalEventDefinition = conditionalEventDefinition;
    }

    public void setErrorEventDefinition(List<ErrorEventDefinition> errorEventDefinition) {
        this.errorEventDefinition = errorEventDefinition;
    }

    public void setSignalEventDefinition(List<SignalEventDefinition> signalEventDefinition) {
        this.signalEventDefinition = signalEventDefinition;
    }

    public void setEscalationEventDefinition(List<EscalationEventDefinition> escalationEventDefinition) {
        this.escalationEventDefinition = escalationEventDefinition;
    }

    public void setMessageEventDefinition(List<MessageEventDefinition> messageEventDefinition) {
        this.messageEventDefinition = messageEventDefinition;
    }

    // Lazily creates the list so callers can append references without a null check; every later
    // call returns that same list.
    @Override
    public List<String> getIncoming() {
        if(incoming == null) {
            incoming = new ArrayList<String>();
        }
        return incoming;
    }

    // One method satisfies the setId declared by both FlowNode and EventDefinitionHolder.
    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public List<String> getOutgoing() {
        if(outgoing == null) {
            outgoing = new ArrayList<String>();
        }
        return outgoing;
    }

    // Unlike getIncoming, this and the other definition getters store the new empty list through
    // the matching setter instead of assigning the field directly; either way the list returned is
    // the one held.
    @Override
    public List<TimerEventDefinition> getTimerEventDefinition() {
        if(timerEventDefinition == null) {
            setTimerEventDefinition(new ArrayList<TimerEventDefinition>());
        }
        return timerEventDefinition;
    }

    @Override
    public List<TerminateEventDefinition> getTerminateEventDefinition() {
        if(terminateEventDefinition == null) {
            setTerminateEventDefinition(new ArrayList<TerminateEventDefinition>());
        }
        return terminateEventDefinition;
    }

    @Override
    public List<CompensateEventDefinition> getCompensateEventDefinition() {
        if(compensateEventDefinition == null) {
            setCompensateEventDefinition(new ArrayList<CompensateEventDefinition>());
        }
        return compensateEventDefinition;
    }

    @Override
    public List<CancelEventDefinition> getCancelEventDefinition() {
        if(cancelEventDefinition == null) {
            setCancelEventDefinition(new ArrayList<CancelEventDefinition>());
        }
        return cancelEventDefinition;
    }

    @Override
    public List<ConditionalEventDefinition> getConditionalEventDefinition() {
        if(conditionalEventDefinition == null) {
            setConditionalEventDefinition(new ArrayList<ConditionalEventDefinition>());
        }
        return conditionalEventDefinition;
    }

    @Override
    public List<ErrorEventDefinition> getErrorEventDefinition() {
        if(errorEventDefinition == null) {
            setErrorEventDefinition(new ArrayList<ErrorEventDefinition>());
        }
        return errorEventDefinition;
    }

    @Override
    public List<SignalEventDefinition> getSignalEventDefinition() {
        if(signalEventDefinition == null) {
            setSignalEventDefinition(new ArrayList<SignalEventDefinition>());
        }
        return signalEventDefinition;
    }

    @Override
    public List<EscalationEventDefinition> getEscalationEventDefinition() {
        if(escalationEventDefinition == null) {
            setEscalationEventDefinition(new ArrayList<EscalationEventDefinition>());
        }
        return escalationEventDefinition;
    }

    @Override
    public List<MessageEventDefinition> getMessageEventDefinition() {
        if(messageEventDefinition == null) {
            setMessageEventDefinition(new ArrayList<MessageEventDefinition>());
        }
        return messageEventDefinition;
    }

    @Override
    public List<LinkEventDefinition> getLinkEventDefinition() {
        if(linkEventDefinition == null) {
            setLinkEventDefinition(new ArrayList<LinkEventDefinition>());
        }
        return linkEventDefinition;
    }

    // Stored verbatim; the class offers no getter for it.
    @Override
    public void setParallelMultiple(String parallelMultiple) {
        this.parallelMultiple = parallelMultiple;
    }

    // A null name, the default, leaves the name attribute out of the output.
    @Override
    public void setName(String name) {
        this.name = name;
    }
}
