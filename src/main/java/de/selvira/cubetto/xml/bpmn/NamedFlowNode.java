/*
 * Extends the flow node contract with a name setter and nothing else.
 */
package de.selvira.cubetto.xml.bpmn;

public interface NamedFlowNode extends FlowNode {
    void setName(String name);
}
