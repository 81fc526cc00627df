package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Diagram edge; sourceElement and targetElement are plain strings and are not checked against any
 * shape.
 */
@Element
public class BPMNEdge {

    @Attribute(required = false)
    private String bpmnElement;
    @Attribute(required = false)
    private String id;
    @Attribute(required = false)
    private String sourceElement;

    @Attribute(required = false)
    private String targetElement;
    /**
     * Waypoints are written as repeated di:waypoint elements in list order, so the order of
     * insertion is the drawing order of the path.
     */
    @ElementList(inline = true, required = false, entry = "di:waypoint")
    private List<Waypoint> waypoint;

    /**
     * Gets the value of the waypoint property.
     *
     * @return possible object is {@link Waypoint }
     */
    public List<Waypoint> getWaypoint() {
        // Lazy creation; the returned live list is the only way to add waypoints because there is
        // no setter.
        if (waypoint == null) {
            waypoint = new ArrayList<>();
        }
        return this.waypoint;
    }

    /**
     * Sets the value of the bpmnElement property.
     *
     * @param value
     *     allowed object is {@link String }
     */
    public void setBpmnElement(String value) {
        this.bpmnElement = value;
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
     * Sets the value of the sourceElement property.
     *
     * @param value
     *     allowed object is {@link String }
     */
    public void setSourceElement(String value) {
        this.sourceElement = value;
    }

    /**
     * Sets the value of the targetElement property.
     *
     * @param value
     *     allowed object is {@link String }
     */
    public void setTargetElement(String value) {
        this.targetElement = value;
    }

}
