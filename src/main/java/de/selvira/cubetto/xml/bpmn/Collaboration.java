package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;

/**
 * Collaboration; participants are written before message flows, as the Order annotation requires.
 */
@Element
@Order(elements = {"participant", "messageFlow"})
public class Collaboration {

    @Attribute(required = false)
    private String id;
    @ElementList(inline = true, required = false, entry = "messageFlow")
    private List<MessageFlow> messageFlow;

    @ElementList(inline = true, required = false, entry = "participant")
    private List<Participant> participant;

    /**
     * Gets the value of the messageFlow property.
     *
     * @return possible object is {@link MessageFlow }
     */
    public List<MessageFlow> getMessageFlow() {
        // Lazy creation; the live list is the only way to add message flows.
        if (messageFlow == null) {
            messageFlow = new ArrayList<>();
        }
        return this.messageFlow;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value
     *     allowed object is {@link String }
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * @return the participant
     */
    public List<Participant> getParticipant() {
        // Same lazy pattern, so the participant list is never null once the getter has been
        // called.
        if (participant == null) {
            participant = new ArrayList<>();
        }
        return this.participant;
    }

}
