package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;

/**
 * Boundary event with one inline list per event-definition kind.
 */
@Element
@Order(elements = {"incoming", "outgoing", "timerEventDefinition", "terminateEventDefinition", "signalEventDefinition",
        "messageEventDefinition", "escalationEventDefinition", "errorEventDefinition", "conditionalEventDefinition",
        "compensateEventDefinition", "cancelEventDefinition", "linkEventDefinition"})
public class BoundaryEvent implements EventDefinitionHolder {

    // attachedToRef is a plain string reference and is not checked against any activity.
    @Attribute(required = false)
    private String attachedToRef;
    @Attribute(required = false)
    private String cancelActivity;

    // Each definition kind is a separate inline list, so several kinds and several entries of one
    // kind can be written together.
    @ElementList(inline = true, required = false, entry = "cancelEventDefinition")
    private List<CancelEventDefinition> cancelEventDefinition;

    @ElementList(inline = true, required = false, entry = "compensateEventDefinition")
    private List<CompensateEventDefinition> compensateEventDefinition;

    @ElementList(inline = true, required = false, entry = "conditionalEventDefinition")
    private List<ConditionalEventDefinition> conditionalEventDefinition;

    @Attribute(required = false)
    private String parallelMultiple;
    @ElementList(inline = true, required = false, entry = "errorEventDefinition")
    private List<ErrorEventDefinition> errorEventDefinition;

    @ElementList(inline = true, required = false, entry = "escalationEventDefinition")
    private List<EscalationEventDefinition> escalationEventDefinition;
    @Attribute(required = false)
    private String id;
    @ElementList(inline = true, required = false, entry = "incoming")
    private List<String> incoming;

    @ElementList(inline = true, required = false, entry = "linkEventDefinition")
    private List<LinkEventDefinition> linkEventDefinition;

    @ElementList(inline = true, required = false, entry = "messageEventDefinition")
    private List<MessageEventDefinition> messageEventDefinition;
    @Attribute(required = false)
    private String name;
    @ElementList(inline = true, required = false, entry = "outgoing")
    private List<String> outgoing;

    @ElementList(inline = true, required = false, entry = "signalEventDefinition")
    private List<SignalEventDefinition> signalEventDefinition;

    @ElementList(inline = true, required = false, entry = "terminateEventDefinition")
    private List<TerminateEventDefinition> terminateEventDefinition;

    @ElementList(inline = true, required = false, entry = "timerEventDefinition")
    private List<TimerEventDefinition> timerEventDefinition;

    /**
     * Gets the value of the incoming property.
     *
     * @return possible object is {@link String }
     */
    @Override
    public List<String> getIncoming() {
        // Lazy creation; the live list is returned so callers can add flow references directly.
        if (incoming == null) {
            incoming = new ArrayList<>();
        }
        return this.incoming;
    }

    /**
     * Gets the value of the outgoing property.
     *
     * @return possible object is {@link String }
     */
    @Override
    public List<String> getOutgoing() {
        if (outgoing == null) {
            outgoing = new ArrayList<>();
        }
        return this.outgoing;
    }

    /**
     * Sets the value of the attachedToRef property.
     *
     * @param value
     *     allowed object is {@link String }
     */
    public void setAttachedToRef(String value) {
        this.attachedToRef = value;
    }

    /**
     * Sets the value of the cancelActivity property.
     *
     * @param value
     *     allowed object is {@link String }
     */
    public void setCancelActivity(String value) {
        this.cancelActivity = value;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value
     *     allowed object is {@link String }
     */
    @Override
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *     allowed object is {@link String }
     */
    @Override
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Sets the value of the parallelMultiple property.
     *
     * @param value
     *     allowed object is {@link String }
     */
    @Override
    public void setParallelMultiple(String value) {
        this.parallelMultiple = value;
    }

    /**
     * @return the cancelEventDefinition
     */
    @Override
    public List<CancelEventDefinition> getCancelEventDefinition() {
        // Unlike incoming and outgoing, the definition getters create the list through the setter,
        // which gives the same result because the setter only assigns.
        if (cancelEventDefinition == null) {
            setCancelEventDefinition(new ArrayList<>());
        }
        return this.cancelEventDefinition;
    }

    /**
     * @param value
     *     the cancelEventDefinition to set
     */
    public void setCancelEventDefinition(List<CancelEventDefinition> value) {
        // Replaces the whole list, and a null here is written as no elements; a later getter call
        // then creates a fresh empty list.
        this.cancelEventDefinition = value;
    }

    /**
     * @return the conditionalEventDefinition
     */
    @Override
    public List<ConditionalEventDefinition> getConditionalEventDefinition() {
        if (conditionalEventDefinition == null) {
            setConditionalEventDefinition(new ArrayList<>());
        }
        return this.conditionalEventDefinition;
    }

    /**
     * @param value
     *     the conditionalEventDefinition to set
     */
    public void setConditionalEventDefinition(List<ConditionalEventDefinition> value) {
        this.conditionalEventDefinition = value;
    }

    /**
     * @return the compensateEventDefinition
     */
    @Override
    public List<CompensateEventDefinition> getCompensateEventDefinition() {
        if (compensateEventDefinition == null) {
            setCompensateEventDefinition(new ArrayList<>());
        }
        return this.compensateEventDefinition;
    }

    /**
     * @param value
     *     the compensateEventDefinition to set
     */
    public void setCompensateEventDefinition(List<CompensateEventDefinition> value) {
        this.compensateEventDefinition = value;
    }

    /**
     * @return the errorEventDefinition
     */
    @Override
    public List<ErrorEventDefinition> getErrorEventDefinition() {
        if (errorEventDefinition == null) {
            setErrorEventDefinition(new ArrayList<>());
        }
        return this.errorEventDefinition;
    }

    /**
     * @param value
     *     the errorEventDefinition to set
     */
    public void setErrorEventDefinition(List<ErrorEventDefinition> value) {
        this.errorEventDefinition = value;
    }

    /**
     * @return the escalationEventDefinition
     */
    @Override
    public List<EscalationEventDefinition> getEscalationEventDefinition() {
        if (escalationEventDefinition == null) {
            setEscalationEventDefinition(new ArrayList<>());
        }
        return this.escalationEventDefinition;
    }

    /**
     * @param value
     *     the escalationEventDefinition to set
     */
    public void setEscalationEventDefinition(List<EscalationEventDefinition> value) {
        this.escalationEventDefinition = value;
    }

    /**
     * @return the messageEventDefinition
     */
    @Override
    public List<MessageEventDefinition> getMessageEventDefinition() {
        if (messageEventDefinition == null) {
            setMessageEventDefinition(new ArrayList<>());
        }
        return this.messageEventDefinition;
    }

    /**
     * @param value
     *     the messageEventDefinition to set
     */
    public void setMessageEventDefinition(List<MessageEventDefinition> value) {
        this.messageEventDefinition = value;
    }

    /**
     * @return the signalEventDefinition
     */
    @Override
    public List<SignalEventDefinition> getSignalEventDefinition() {
        if (signalEventDefinition == null) {
            setSignalEventDefinition(new ArrayList<>());
        }
        return this.signalEventDefinition;
    }

    /**
     * @param value
     *     the signalEventDefinition to set
     */
    public void setSignalEventDefinition(List<SignalEventDefinition> value) {
        this.signalEventDefinition = value;
    }

    /**
     * @return the timerEventDefinition
     */
    @Override
    public List<TimerEventDefinition> getTimerEventDefinition() {
        if (timerEventDefinition == null) {
            setTimerEventDefinition(new ArrayList<>());
        }
        return this.timerEventDefinition;
    }

    /**
     * @param value
     *     the timerEventDefinition to set
     */
    public void setTimerEventDefinition(List<TimerEventDefinition> value) {
        this.timerEventDefinition = value;
    }

    /**
     * @return the terminateEventDefinition
     */
    @Override
    public List<TerminateEventDefinition> getTerminateEventDefinition() {
        if (terminateEventDefinition == null) {
            setTerminateEventDefinition(new ArrayList<>());
        }
        return this.terminateEventDefinition;
    }

    /**
     * @param value
     *     the terminateEventDefinition to set
     */
    public void setTerminateEventDefinition(List<TerminateEventDefinition> value) {
        this.terminateEventDefinition = value;
    }

    /**
     * @return the linkEventDefinition
     */
    @Override
    public List<LinkEventDefinition> getLinkEventDefinition() {
        if (linkEventDefinition == null) {
            setLinkEventDefinition(new ArrayList<>());
        }
        return this.linkEventDefinition;
    }

    /**
     * @param value
     *     the linkEventDefinition to set
     */
    public void setLinkEventDefinition(List<LinkEventDefinition> value) {
        this.linkEventDefinition = value;
    }
}
