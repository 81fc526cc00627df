/*
 * Contract for events that carry typed event definitions: one list getter per definition kind,
 * plus setters for id, name and the parallelMultiple flag.
 */
package de.selvira.cubetto.xml.bpmn;

import java.util.List;

public interface EventDefinitionHolder extends FlowNode {
   @Override
   void setId(String id);

   /**
    * Getters return live lists; StartEvent creates each on its first call, so callers add
    * definitions straight to the result.
    */
   List<ConditionalEventDefinition> getConditionalEventDefinition();
   void setParallelMultiple(String p);
   List<CancelEventDefinition> getCancelEventDefinition();
   List<EscalationEventDefinition> getEscalationEventDefinition();
   List<SignalEventDefinition> getSignalEventDefinition();
   List<ErrorEventDefinition> getErrorEventDefinition();
   List<MessageEventDefinition> getMessageEventDefinition();
   List<LinkEventDefinition> getLinkEventDefinition();
   List<TimerEventDefinition> getTimerEventDefinition();
   List<TerminateEventDefinition> getTerminateEventDefinition();
   List<CompensateEventDefinition> getCompensateEventDefinition();
   void setName(String name);
}
