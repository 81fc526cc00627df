package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Conditional event definition; conditions are stored as a list of plain strings.
 */
@Element
public class ConditionalEventDefinition {

    /**
     * Each string is written as its own condition element, in list order.
     */
    @ElementList(inline = true, required = false, entry = "condition")
    private List<String> condition;
    @Attribute(required = false)
    private String id;

    /**
     * Gets the value of the condition property. <p> This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present inside this object. This is why there is not
     * a &lt;CODE&gt;set&lt;/CODE&gt; method for the condition property. <p> For example, to add a new item, do as follows:
     * <pre> getCondition().add(newItem); </pre>
     *
     * <p> Objects of the following type(s) are allowed in the list {@link String }
     *
     * @return the condition
     */
    public List<String> getCondition() {
        // Lazy creation; there is no setter, so the live list is the only way in.
        if (condition == null) {
            condition = new ArrayList<>();
        }
        return this.condition;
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
}
