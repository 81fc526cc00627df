/*
 * Minimal node contract: an id setter and mutable incoming and outgoing reference lists.
 */
package de.selvira.cubetto.xml.bpmn;

import java.util.List;

public interface FlowNode {
   List<String> getIncoming();
   void setId(String id);
   List<String> getOutgoing();
}
