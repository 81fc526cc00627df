/*
 * Holds a process element's content for XML mapping with the Simple framework. That content is a
 * few string attributes, an optional IO specification and lane set, and one inline list for each
 * kind of flow node, data item and grouping. Callers fill it through the setters and by adding to
 * the lists that the getters hand out. The framework then writes the fields in the sequence fixed
 * on the class. A list whose getter was never called stays null and, being optional, writes no
 * element, so only the kinds a caller touched can appear.
 */
package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;

/**
 * The written element order comes from this list, not from field declaration order. For example,
 * start events are always written before tasks, and sequence flows after every gateway kind,
 * whichever order the fields are declared in below.
 */
@Element
@Order(elements = { "ioSpecification", "laneSet", "lane", "startEvent", "endEvent", "boundaryEvent",
		"intermediateThrowEvent", "intermediateCatchEvent", "task", "callActivity", "subProcess", "transaction",
		"adHocSubProcess", "manualTask", "userTask", "receiveTask", "businessRuleTask", "sendTask", "serviceTask",
		"scriptTask", "eventBasedGateway", "complexGateway", "parallelGateway", "inclusiveGateway", "exclusiveGateway",
		"sequenceFlow", "dataObject", "dataObjectReference", "dataStoreReference", "group" })
public class Process implements IoSpecificationHolder {

	// Optional and null until setIoSpecification supplies one; while null, no ioSpecification
	// element is written, and when present it is the first child per the order list.
	@Element(required = false)
	protected IoSpecification ioSpecification;
	// A single optional lane set, written right after the IO specification; it stays null unless
	// setLaneSet is called.
	@Element(required = false)
	protected LaneSet laneSet;
	// The attributes are plain strings, written exactly as set with no check or conversion; a null
	// attribute is left out of the element.
	@Attribute(required = false)
	private String id;
	@Attribute(name = "processType", required = false)
	private String processType;
	// isClosed and isExecutable keep their text form, so callers pass a literal such as "true"
	// rather than a boolean.
	@Attribute(required = false)
	private String isClosed;
	@Attribute(required = false)
	private String isExecutable;

	// Inline lists put their entries directly under the process element with no wrapper, each
	// named by its entry value; three boundary events become three sibling boundaryEvent elements.
	@ElementList(entry = "boundaryEvent", inline = true, required = false)
	protected List<BoundaryEvent> boundaryEvent;
	@ElementList(entry = "businessRuleTask", inline = true, required = false)
	private List<BusinessRuleTask> businessRuleTask;

	@ElementList(entry = "callActivity", inline = true, required = false)
	private List<CallActivity> callActivity;

	@ElementList(entry = "complexGateway", inline = true, required = false)
	private List<ComplexGateway> complexGateway;
	@ElementList(entry = "dataObject", inline = true, required = false)
	private List<DataObject> dataObject;
	@ElementList(entry = "dataObjectReference", inline = true, required = false)
	private List<DataObjectReference> dataObjectReference;
	@ElementList(entry = "dataStoreReference", inline = true, required = false)
	private List<DataStoreReference> dataStoreReference;
	@ElementList(entry = "endEvent", inline = true, required = false)
	protected List<EndEvent> endEvent;
	@ElementList(entry = "eventBasedGateway", inline = true, required = false)
	private List<EventBasedGateway> eventBasedGateway;
	@ElementList(entry = "exclusiveGateway", inline = true, required = false)
	private List<ExclusiveGateway> exclusiveGateway;

	@ElementList(entry = "group", inline = true, required = false)
	private List<Group> group;
	@ElementList(entry = "inclusiveGateway", inline = true, required = false)
	private List<InclusiveGateway> inclusiveGateway;
	@ElementList(entry = "intermediateCatchEvent", inline = true, required = false)
	private List<IntermediateCatchEvent> intermediateCatchEvent;
	@ElementList(entry = "intermediateThrowEvent", inline = true, required = false)
	private List<IntermediateThrowEvent> intermediateThrowEvent;

	@ElementList(entry = "lane", inline = true, required = false)
	protected List<Lane> lane;
	@ElementList(entry = "manualTask", inline = true, required = false)
	private List<ManualTask> manualTask;
	@ElementList(entry = "parallelGateway", inline = true, required = false)
	private List<ParallelGateway> parallelGateway;
	@ElementList(entry = "receiveTask", inline = true, required = false)
	private List<ReceiveTask> receiveTask;
	@ElementList(entry = "scriptTask", inline = true, required = false)
	private List<ScriptTask> scriptTask;
	@ElementList(entry = "sendTask", inline = true, required = false)
	private List<SendTask> sendTask;
	@ElementList(entry = "sequenceFlow", inline = true, required = false)
	protected List<SequenceFlow> sequenceFlow;
	@ElementList(entry = "serviceTask", inline = true, required = false)
	private List<ServiceTask> serviceTask;
	@ElementList(entry = "startEvent", inline = true, required = false)
	protected List<StartEvent> startEvent;
	@ElementList(entry = "subProcess", inline = true, required = false)
	private List<SubProcess> subProcess;
	@ElementList(entry = "task", inline = true, required = false)
	protected List<Task> task;
	@ElementList(entry = "transaction", inline = true, required = false)
	private List<Transaction> transaction;
	@ElementList(entry = "userTask", inline = true, required = false)
	private List<UserTask> userTask;
	@ElementList(entry = "adHocSubProcess", inline = true, required = false)
	private List<AdHocSubProcess> adHocSubProcess;

	// Creates the list on the first call and returns the field itself, so anything the caller adds
	// goes straight into the written content; later calls return that same list.
	public List<UserTask> getUserTask() {
		if (this.userTask == null) {
			this.userTask = new ArrayList<UserTask>();
		}
		return this.userTask;
	}

	// Same lazy creation as the other getters; ad-hoc sub-processes are written last among the
	// activity kinds, right after transactions.
	public List<AdHocSubProcess> getAdHocSubProcess() {
		if (this.adHocSubProcess == null) {
			this.adHocSubProcess = new ArrayList<AdHocSubProcess>();
		}
		return this.adHocSubProcess;
	}

	// Implements the holder interface so code that works on any IoSpecificationHolder can attach a
	// specification here; passing null drops the element from the output.
	@Override
	public void setIoSpecification(IoSpecification ioSpecification) {
		this.ioSpecification = ioSpecification;
	}

	// Replaces any lane set given before, since only one is kept.
	public void setLaneSet(LaneSet laneSet) {
		this.laneSet = laneSet;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<BoundaryEvent> getBoundaryEvent() {
		if (this.boundaryEvent == null) {
			this.boundaryEvent = new ArrayList<BoundaryEvent>();
		}
		return this.boundaryEvent;
	}

	public List<BusinessRuleTask> getBusinessRuleTask() {
		if (this.businessRuleTask == null) {
			this.businessRuleTask = new ArrayList<BusinessRuleTask>();
		}
		return this.businessRuleTask;
	}

	public void setIsClosed(String isClosed) {
		this.isClosed = isClosed;
	}

	public List<CallActivity> getCallActivity() {
		if (this.callActivity == null) {
			this.callActivity = new ArrayList<CallActivity>();
		}
		return this.callActivity;
	}

	public void setIsExecutable(String isExecutable) {
		this.isExecutable = isExecutable;
	}

	public List<ComplexGateway> getComplexGateway() {
		if (this.complexGateway == null) {
			this.complexGateway = new ArrayList<ComplexGateway>();
		}
		return this.complexGateway;
	}

	// The attribute name is given explicitly and matches the field name, so the written attribute
	// is processType.
	public void setProcessType(String processType) {
		this.processType = processType;
	}

	public List<DataObject> getDataObject() {
		if (this.dataObject == null) {
			this.dataObject = new ArrayList<DataObject>();
		}
		return this.dataObject;
	}

	public List<DataObjectReference> getDataObjectReference() {
		if (this.dataObjectReference == null) {
			this.dataObjectReference = new ArrayList<DataObjectReference>();
		}
		return this.dataObjectReference;
	}

	public List<DataStoreReference> getDataStoreReference() {
		if (this.dataStoreReference == null) {
			this.dataStoreReference = new ArrayList<DataStoreReference>();
		}
		return this.dataStoreReference;
	}

	// End events are written directly after start events, whatever order the caller added them in.
	public List<EndEvent> getEndEvent() {
		if (this.endEvent == null) {
			this.endEvent = new ArrayList<EndEvent>();
		}
		return this.endEvent;
	}

	public List<EventBasedGateway> getEventBasedGateway() {
		if (this.eventBasedGateway == null) {
			this.eventBasedGateway = new ArrayList<EventBasedGateway>();
		}
		return this.eventBasedGateway;
	}

	public List<ExclusiveGateway> getExclusiveGateway() {
		if (this.exclusiveGateway == null) {
			this.exclusiveGateway = new ArrayList<ExclusiveGateway>();
		}
		return this.exclusiveGateway;
	}

	public List<Group> getGroup() {
		if (this.group == null) {
			this.group = new ArrayList<Group>();
		}
		return this.group;
	}

	public List<InclusiveGateway> getInclusiveGateway() {
		if (this.inclusiveGateway == null) {
			this.inclusiveGateway = new ArrayList<InclusiveGateway>();
		}
		return this.inclusiveGateway;
	}

	public List<IntermediateCatchEvent> getIntermediateCatchEvent() {
		if (this.intermediateCatchEvent == null) {
			this.intermediateCatchEvent = new ArrayList<IntermediateCatchEvent>();
		}
		return this.intermediateCatchEvent;
	}

	public List<IntermediateThrowEvent> getIntermediateThrowEvent() {
		if (this.intermediateThrowEvent == null) {
			this.intermediateThrowEvent = new ArrayList<IntermediateThrowEvent>();
		}
		return this.intermediateThrowEvent;
	}

	public List<ManualTask> getManualTask() {
		if (this.manualTask == null) {
			this.manualTask = new ArrayList<ManualTask>();
		}
		return this.manualTask;
	}

	public List<ParallelGateway> getParallelGateway() {
		if (this.parallelGateway == null) {
			this.parallelGateway = new ArrayList<ParallelGateway>();
		}
		return this.parallelGateway;
	}

	public List<ReceiveTask> getReceiveTask() {
		if (this.receiveTask == null) {
			this.receiveTask = new ArrayList<ReceiveTask>();
		}
		return this.receiveTask;
	}

	public List<ScriptTask> getScriptTask() {
		if (this.scriptTask == null) {
			this.scriptTask = new ArrayList<ScriptTask>();
		}
		return this.scriptTask;
	}

	public List<SendTask> getSendTask() {
		if (this.sendTask == null) {
			this.sendTask = new ArrayList<SendTask>();
		}
		return this.sendTask;
	}

	// Sequence flows are written after all the event, activity and gateway lists and before the
	// data object, data store and group entries.
	public List<SequenceFlow> getSequenceFlow() {
		if (this.sequenceFlow == null) {
			this.sequenceFlow = new ArrayList<SequenceFlow>();
		}
		return this.sequenceFlow;
	}

	public List<ServiceTask> getServiceTask() {
		if (this.serviceTask == null) {
			this.serviceTask = new ArrayList<ServiceTask>();
		}
		return this.serviceTask;
	}

	// Start events are the first flow nodes written, following only the IO specification, the lane
	// set and the lanes.
	public List<StartEvent> getStartEvent() {
		if (this.startEvent == null) {
			this.startEvent = new ArrayList<StartEvent>();
		}
		return this.startEvent;
	}

	public List<SubProcess> getSubProcess() {
		if (this.subProcess == null) {
			this.subProcess = new ArrayList<SubProcess>();
		}
		return this.subProcess;
	}

	public List<Task> getTask() {
		if (this.task == null) {
			this.task = new ArrayList<Task>();
		}
		return this.task;
	}

	// Transactions sit between sub-processes and ad-hoc sub-processes in the written order; as
	// with every list getter here, repeated calls share one list.
	public List<Transaction> getTransaction() {
		if (this.transaction == null) {
			this.transaction = new ArrayList<Transaction>();
		}
		return this.transaction;
	}

}
