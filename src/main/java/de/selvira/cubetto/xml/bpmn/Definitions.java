/*
 * Root of the BPMN model tree: it holds the top-level collections (messages, processes, global
 * tasks, data stores, categories and diagrams) plus document attributes such as exporter,
 * expression language and target namespace. Callers fill it by adding to the lists returned by the
 * lazy getters and by calling the setters, then hand the object to the Simple XML serializer. The
 * annotations fix the namespace declarations on the root element and the order in which the named
 * child groups are written. Each list field stays null until its getter runs, and from then on it
 * is an empty, live list.
 */
package de.selvira.cubetto.xml.bpmn;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Declares the BPMN model namespace as the default and binds the bpmndi, dc, di, tns, xsd and xsi
 * prefixes, which the bpmndi:BPMNDiagram entries and the xsi:schemaLocation attribute rely on; the
 * Order annotation writes messages first and categories last among the named groups.
 */
@Root
@NamespaceList({ @Namespace(reference = "http://www.omg.org/spec/BPMN/20100524/MODEL"),
@Namespace(prefix = "bpmndi", reference = "http://www.omg.org/spec/BPMN/20100524/DI"),
@Namespace(prefix = "dc", reference = "http://www.omg.org/spec/DD/20100524/DC"),
@Namespace(prefix = "di", reference = "http://www.omg.org/spec/DD/20100524/DI"),
@Namespace(prefix = "tns", reference = "http://xml.modeler.example/bpmn20"),
@Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
@Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance") })
@Order(elements = { "message", "collaboration", "process", "globalTask", "globalUserTask", "globalBusinessRuleTask",
		"globalManualTask", "globalScriptTask", "dataStore", "category" })
public class Definitions {

	// The entry name carries the bpmndi prefix, so diagrams are written in the diagram-interchange
	// namespace declared on the root rather than the default one.
	@ElementList(entry = "bpmndi:BPMNDiagram", inline = true, required = false)
	private List<BPMNDiagram>			bpmnDiagram;

	@ElementList(entry = "category", inline = true, required = false)
	private List<Category>				category;

	// A single optional child; unlike the list fields it has no lazy getter and stays null until
	// setCollaboration is called.
	@Element(required = false)
	private Collaboration				collaboration;

	@ElementList(entry = "dataStore", inline = true, required = false)
	private List<DataStore>				dataStore;

	@Attribute(required = false)
	protected String					exporter;

	@Attribute(required = false)
	protected String					exporterVersion;

	@Attribute(required = false)
	protected String					expressionLanguage;

	@ElementList(entry = "globalBusinessRuleTask", inline = true, required = false)
	private List<GlobalBusinessRuleTask>	globalBusinessRuleTask;

	@ElementList(entry = "globalManualTask", inline = true, required = false)
	private List<GlobalManualTask>		globalManualTask;

	@ElementList(entry = "globalScriptTask", inline = true, required = false)
	private List<GlobalScriptTask>		globalScriptTask;

	@ElementList(entry = "globalTask", inline = true, required = false)
	private List<GlobalTask>			globalTask;

	@ElementList(entry = "globalUserTask", inline = true, required = false)
	private List<GlobalUserTask>		globalUserTask;

	@Attribute(required = false)
	protected String					id;

	@ElementList(entry = "message", inline = true, required = false)
	private List<Message>				message;

	@Attribute(required = false)
	protected String					name;

	@ElementList(entry = "process", inline = true, required = false)
	protected List<Process>				process;

	// Named with the xsi prefix, so the attribute lands in the XML Schema instance namespace bound
	// on the root.
	@Attribute(name = "xsi:schemaLocation", required = false)
	protected String					schemaLocation;

	@Attribute(required = false)
	protected String					targetNamespace;

	@Attribute(required = false)
	protected String					typeLanguage;

	// Lazy-getter pattern shared by every list here: the first call replaces null with an empty
	// ArrayList, and each later call returns that same instance, so adding to it changes what is
	// serialized.
	public List<BPMNDiagram> getBpmnDiagram() {
		if (bpmnDiagram == null) {
			bpmnDiagram = new ArrayList<BPMNDiagram>();
		}
		return bpmnDiagram;
	}

	public void setCollaboration(Collaboration value) {
		collaboration = value;
	}

	public void setExporter(String value) {
		exporter = value;
	}

	public List<Category> getCategory() {
		if (category == null) {
			category = new ArrayList<Category>();
		}
		return category;
	}

	public void setExporterVersion(String value) {
		exporterVersion = value;
	}

	public List<DataStore> getDataStore() {
		if (dataStore == null) {
			dataStore = new ArrayList<DataStore>();
		}
		return dataStore;
	}

	public void setExpressionLanguage(String value) {
		expressionLanguage = value;
	}

	public List<GlobalBusinessRuleTask> getGlobalBusinessRuleTask() {
		if (globalBusinessRuleTask == null) {
			globalBusinessRuleTask = new ArrayList<GlobalBusinessRuleTask>();
		}
		return globalBusinessRuleTask;
	}

	public void setId(String value) {
		id = value;
	}

	public List<GlobalManualTask> getGlobalManualTask() {
		if (globalManualTask == null) {
			globalManualTask = new ArrayList<GlobalManualTask>();
		}
		return globalManualTask;
	}

	public void setName(String value) {
		name = value;
	}

	public List<GlobalScriptTask> getGlobalScriptTask() {
		if (globalScriptTask == null) {
			globalScriptTask = new ArrayList<GlobalScriptTask>();
		}
		return globalScriptTask;
	}

	public void setSchemaLocation(String value) {
		schemaLocation = value;
	}

	public List<GlobalTask> getGlobalTask() {
		if (globalTask == null) {
			globalTask = new ArrayList<GlobalTask>();
		}
		return globalTask;
	}

	public void setTargetNamespace(String value) {
		targetNamespace = value;
	}

	public List<GlobalUserTask> getGlobalUserTask() {
		if (globalUserTask == null) {
			globalUserTask = new ArrayList<GlobalUserTask>();
		}
		return globalUserTask;
	}

	public void setTypeLanguage(String value) {
		typeLanguage = value;
	}

	public List<Message> getMessage() {
		if (message == null) {
			message = new ArrayList<Message>();
		}
		return message;
	}

	// Same lazy pattern; processes added to the returned list are written as inline process
	// entries, after messages and the collaboration.
	public List<Process> getProcess() {
		if (process == null) {
			process = new ArrayList<Process>();
		}
		return process;
	}

}
