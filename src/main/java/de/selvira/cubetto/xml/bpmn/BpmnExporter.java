/*
 * Converts a rendered diagram presentation into a BPMN 2.0 definitions tree and writes it out with
 * a Simple XML serializer. writeDefinitions drives the whole export. It resets the id map, then
 * builds messages, the collaboration with its participants and message flows, and the processes.
 * It then adds global tasks, data stores and categories, and finally the diagram plane taken from
 * the renderer's layers. Every element id comes from idOf, whose map lives for one export, so flow
 * refs, calledElement, data input ids and plane references all resolve to the same strings.
 * findPoolOf decides which process an element lands in: each builder compares its result against
 * the container it is filling, and null stands for the top-level process.
 */
package de.selvira.cubetto.xml.bpmn;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.bpmn.node.AssociationPresentation;
import de.selvira.cubetto.bpmn.node.BpmnActivityPresentation;
import de.selvira.cubetto.bpmn.node.DockedEventNode;
import de.selvira.cubetto.bpmn.node.EventShape;
import de.selvira.cubetto.bpmn.node.PoolNode;
import de.selvira.cubetto.bpmn.node.SwimlaneNode;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.ShapeUtils;
import de.selvira.cubetto.render.FigureMap;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.render.PresentationRenderer;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.ConvertException;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.stream.NodeException;

/**
 * Shared exporter reached through getInstance. writeDefinitions replaces objectIds at its start,
 * so exports on this one instance depend on running one after another.
 */
public class BpmnExporter {
	/**
	 * Maps each exported object to its XML id, using the objects' own equals/hashCode. It is
	 * created anew by writeDefinitions, so numbering restarts at 1 for every export, and idOf
	 * relies on that call having run first.
	 */
	private HashMap<Object, String> objectIds;
	private static BpmnExporter instance;

	/**
	 * Lazily creates the single exporter on first call and hands back the same one afterwards.
	 */
	public static BpmnExporter getInstance() {
		if (instance == null)
			instance = new BpmnExporter();
		return instance;
	}

	/**
	 * Returns the id already assigned to object, or assigns a new one, so repeated calls for one
	 * object always give the same string.
	 */
	private String idOf(Object object) {
		String id = objectIds.get(object);
		if (id == null) {
			// The number is the map size before insertion plus one, so it counts across all kinds
			// of object: after the presentation took P_1, the next presentation object gets PO_2
			// and a model object after that gets O_3.
			id = String.valueOf(objectIds.size() + 1);
			// PresentationObject is tested before Presentation and the model object type; an
			// object of any other type keeps the bare number.
			if (object instanceof PresentationObject)
				id = "PO_" + id;
			else if (object instanceof Presentation)
				id = "P_" + id;
			else if (object instanceof de.selvira.cubetto.e3.Object)
				id = "O_" + id;
			objectIds.put(object, id);
		}
		return id;
	}

	/**
	 * Adds one BPMNDiagram with a single plane for the renderer's presentation and fills it with
	 * shapes and edges.
	 */
	private void addDiagram(PresentationRenderer renderer, Definitions e) {
		Presentation p = renderer.getPresentation();
		String id = idOf(p);

		BPMNDiagram diagram = new BPMNDiagram();
		e.getBpmnDiagram().add(diagram);
		// The diagram id is the presentation type name followed by the presentation id, e.g. type
		// name Process and id P_1 give ProcessP_1.
		diagram.setId(p.getPresentationType().getName() + id);

		String name = p.getName();
		if (name != null && name.length() > 0)
			diagram.setName(name);

		BPMNPlane plane = new BPMNPlane();
		diagram.getBpmnPlane().add(plane);
		// Uses the same prefix and presentation id as addCollaboration, so the plane points at the
		// exported collaboration.
		plane.setBpmnElement("COLLABORATION-" + id);
		plane.setId("PLANE-" + id);

		addPlaneElements(renderer, plane);

	}

	/**
	 * Works in two passes over all layers: the first finds the smallest x and y of any figure
	 * point, and the second emits shapes and edges shifted by the resulting offset.
	 */
	private void addPlaneElements(PresentationRenderer renderer, BPMNPlane plane) {
		// Starts at Float.MIN_VALUE, and only points with a smaller coordinate lower it.
		float minX = Float.MIN_VALUE;
		float minY = Float.MIN_VALUE;

		for (FigureMap layer : renderer.getLayers()) {
			java.util.Collection<ObjectRenderer> objs = layer.getFigures();
			for (ObjectRenderer renderer1 : objs) {
				PresentationObject po = renderer1.getPresentationObject();
				for (PointF pointF : po.getPoints()) {
					if (minX > pointF.x)
						minX = pointF.x;
					if (minY > pointF.y)
						minY = pointF.y;
				}
			}

		}

		// add some margin
		minX -= 1.0f;
		minY -= 1.0f;

		// Negating turns the shifted minimum into an offset that is added to every coordinate. A
		// smallest x of -20 becomes -21 and then 21, so that point lands at x = 1. When no
		// coordinate is below zero, the offset stays at about 1.
		minX = 0.0f - minX;
		minY = 0.0f - minY;

		for (FigureMap layer : renderer.getLayers()) {
			java.util.Collection<ObjectRenderer> objs = layer.getFigures();
			for (ObjectRenderer renderer1 : objs) {
				// Connectors are told apart by type here; every other figure, pools and swimlanes
				// included, becomes a BPMNShape.
				if (renderer1 instanceof ConnectorShape) {
					addEdge(plane, (ConnectorShape) renderer1, minX, minY);
				} else {
					addShape(plane, renderer1, minX, minY);
				}
			}
		}
	}

	/**
	 * Emits one activity element into process p for each activity whose container, as found by
	 * findPoolOf, is pool; a null pool selects activities outside any pool or swimlane.
	 */
	private void addActivities(PresentationObject pool, Process p,
			Presentation pres) {
		for (PresentationObject po : pres
				.getPresentationObjects("BPMN_ACTIVITY", "key")) {
			if (findPoolOf(po) == pool) {

				String task_type = po.getObject().getFirstObjectValueName(
						"BPMN_TASK_TYPE", "key");
				String process_type = po.getObject().getFirstObjectValueName(
						"BPMN_PROCESS_TYPE", "key");
				String loop_style = po.getObject().getFirstObjectValueName(
						"BPMN_LOOP_STYLE", "key");

				// A refinement makes the activity a container kind (subprocess or ad hoc
				// subprocess) instead of a task.
				boolean hasChild = BpmnActivityPresentation
						.hasRefinement(po);

				Activity2 a = null;
				String poid = idOf(po);

				if ("BPMN_PROCESS_TYPE__CALL_ACTIVITY"
						.equals(process_type)) {
					CallActivity e = new CallActivity();
					a = e;
					p.getCallActivity().add(e);

					// Points to the global task that addGlobalTasks creates with the same "P" plus
					// id, e.g. PO_6 gives PO_6's call activity calledElement PPO_6.
					e.setCalledElement("P" + poid);
				} else {
					// Branch order decides ties: an event subprocess, or any refined activity that
					// is not ad hoc, becomes a SubProcess before the transaction check is reached.
					// So a refined, non ad hoc activity typed as transaction is exported as
					// SubProcess.
					if ("BPMN_PROCESS_TYPE__EVENT_SUBPROCESS"
							.equals(process_type)
							|| (hasChild && !BpmnActivityPresentation.isAdHoc(po))) {
						SubProcess e = new SubProcess();
						a = e;
						p.getSubProcess().add(e);
						e.setCompletionQuantity("1");
						e.setStartQuantity("1");
						if ("BPMN_PROCESS_TYPE__EVENT_SUBPROCESS"
								.equals(process_type))
							e.setTriggeredByEvent("true");
						else
							e.setTriggeredByEvent("false");
					} else if ("BPMN_PROCESS_TYPE__TRANSACTION"
							.equals(process_type)) {
						Transaction e = new Transaction();
						a = e;
						p.getTransaction().add(e);
						e.setCompletionQuantity("1");
						e.setMethod("##Compensate");
						e.setStartQuantity("1");
						e.setTriggeredByEvent("false");
					} else if (hasChild
							&& BpmnActivityPresentation.isAdHoc(po)) {
						AdHocSubProcess e = new AdHocSubProcess();
						a = e;
						p.getAdHocSubProcess().add(e);
						e.setCancelRemainingInstances("true");
						e.setCompletionQuantity("1");
						e.setOrdering("Parallel");
						e.setStartQuantity("1");
						e.setTriggeredByEvent("false");
					} else {
						// Task type names are compared exactly as stored; an unknown or missing
						// task type falls through to a plain Task.
						if ("BPMN_TASK_TYPE__MANUAL".equals(task_type)) {
							ManualTask e = new ManualTask();
							a = e;
							p.getManualTask().add(e);
						} else if ("BPMN_TASK_TYPE__USER".equals(task_type)) {
							UserTask e = new UserTask();
							a = e;
							p.getUserTask().add(e);
						} else if ("BPMN_TASK_TYPE__RECIEVE"
								.equals(task_type)) {
							ReceiveTask e = new ReceiveTask();
							a = e;
							p.getReceiveTask().add(e);
						} else if ("BPMN_TASK_TYPE__BUSINES_RULE"
								.equals(task_type)) {
							BusinessRuleTask e = new BusinessRuleTask();
							a = e;
							p.getBusinessRuleTask().add(e);
						} else if ("BPMN_TASK_TYPE__SEND".equals(task_type)) {
							SendTask e = new SendTask();
							a = e;
							p.getSendTask().add(e);
						} else if ("BPMN_TASK_TYPE__SERVICE"
								.equals(task_type)) {
							ServiceTask e = new ServiceTask();
							a = e;
							p.getServiceTask().add(e);
						} else if ("BPMN_TASK_TYPE__SCRIPT"
								.equals(task_type)) {
							ScriptTask e = new ScriptTask();
							a = e;
							p.getScriptTask().add(e);
						} else {
							Task e = new Task();
							a = e;
							p.getTask().add(e);
						}
					}
				}

				// Every branch above assigns a, so the common attributes below apply to all
				// activity kinds.
				if (BpmnActivityPresentation.isCompensation(po))
					a.setIsForCompensation("true");
				else
					a.setIsForCompensation("false");

				a.setId(poid);

				String name = po.getObject().getName();
				if (name != null && name.length() > 0)
					a.setName(name);

				// Event subprocesses get no incoming or outgoing sequence flow references.
				if (!("BPMN_PROCESS_TYPE__EVENT_SUBPROCESS"
						.equals(process_type))) {
					addIncomingFlowRefs(po, a);
					addOutgoingFlowRefs(po, a);
				}

				// A missing or unknown loop style leaves the activity without loop
				// characteristics.
				if ("BPMN_LOOP_STYLE__LOOP".equals(loop_style)) {
					StandardLoopCharacteristics slc = new StandardLoopCharacteristics();
					slc.setTestBefore("false");
					a.setStandardLoopCharacteristics(slc);
				} else if ("BPMN_LOOP_STYLE__MULTI_INSTANCE_PARALLEL"
						.equals(loop_style)) {
					MultiInstanceLoopCharacteristics mi = new MultiInstanceLoopCharacteristics();
					mi.setBehavior("All");
					mi.setIsSequential("false");

					InputDataItem i = new InputDataItem();
					i.setIsCollection("false");
					mi.setInputDataItem(i);

					OutputDataItem o = new OutputDataItem();
					o.setIsCollection("false");
					mi.setOutputDataItem(o);

					a.setMultiInstanceLoopCharacteristics(mi);
				} else if ("BPMN_LOOP_STYLE__MULTI_INSTANCE_SEQUENTIAL"
						.equals(loop_style)) {
					MultiInstanceLoopCharacteristics mi = new MultiInstanceLoopCharacteristics();
					mi.setBehavior("All");
					mi.setIsSequential("true");

					InputDataItem i = new InputDataItem();
					i.setIsCollection("false");
					mi.setInputDataItem(i);

					OutputDataItem o = new OutputDataItem();
					o.setIsCollection("false");
					mi.setOutputDataItem(o);

					a.setMultiInstanceLoopCharacteristics(mi);
				}

				// The in/out ids created here are the ones addDataAssociations targets, so both
				// methods must keep the same id formula.
				addActivityIoSpecification(a, po);

				addDataAssociations(a, po);
			}
		}
	}

	/**
	 * Builds the activity's own inputs and outputs from associations to data object or data store
	 * references. Incoming associations give DataInputs and outgoing ones give DataOutputs.
	 */
	private void addActivityIoSpecification(final Activity2 a,
			PresentationObject po) {
		IoSpecification io = new IoSpecification();
		InputSet is = new InputSet();
		OutputSet os = new OutputSet();
		io.setInputSet(is);
		io.setOutputSet(os);

		for (PresentationObject assoc : po.getConnections(
				"BPMN_ASSOCIATION_OBJECT__INCOMING", "key")) {
			// Associations without a source, or whose source is not a data object or data store
			// reference, are skipped.
			if (AssociationPresentation.isAssociation(assoc)) {
				PresentationObject src = assoc.getFirstConnection(
						"BPMN_ASSOCIATION__SOURCE", "key");
				if (src == null)
					continue;

				String type = src.getPresentationObjectType().getName("key");
				if (!("BPMN_DATA_OBJECT_REFERENCE".equals(type))
						&& !"BPMN_DATA_STORAGE_REFERENCE".equals(type))
					continue;
				String srcId = idOf(src);

				boolean collection = src.getObject().isProperty(
						"BPMN_LIST_DATA_OBJECT", true, "key");
				String collectionStr = collection ? "true" : "false";

				DataInput i = new DataInput();
				// The id joins "in", the data reference id and the activity id, e.g. PO_5 into
				// PO_3 gives inPO_5PO_3, so one reference feeding two activities yields two
				// distinct inputs.
				i.setId("in" + srcId + idOf(po));
				i.setCollection(collectionStr);

				String name = src.getObject().getName();
				if (name != null && name.length() > 0)
					i.setName(name);

				io.getDataInput().add(i);
				is.getDataInputRefs().add("in" + srcId + idOf(po));
			}

		}

		for (PresentationObject assoc : po.getConnections(
				"BPMN_ASSOCIATION_OBJECT__OUTGOING", "key")) {
			if (AssociationPresentation.isAssociation(assoc)) {
				PresentationObject drain = assoc.getFirstConnection(
						"BPMN_ASSOCIATION__DRAIN", "key");
				if (drain == null)
					continue;

				String type = drain.getPresentationObjectType()
						.getName("key");
				if (!("BPMN_DATA_OBJECT_REFERENCE".equals(type))
						&& !"BPMN_DATA_STORAGE_REFERENCE".equals(type))
					continue;

				String drainId = idOf(drain);
				boolean collection = drain.getObject().isProperty(
						"BPMN_LIST_DATA_OBJECT", true, "key");
				String collectionStr = collection ? "true" : "false";

				DataOutput o = new DataOutput();
				// Mirrors the input side: "out", then the drain's id, then the activity id.
				o.setId("out" + drainId + idOf(po));
				o.setCollection(collectionStr);

				String name = drain.getObject().getName();
				if (name != null && name.length() > 0)
					o.setName(name);

				io.getDataOutput().add(o);
				os.getDataOutputRefs().add("out" + drainId + idOf(po));

			}
		}

		// The specification is attached only when at least one input or output was found, so
		// activities without data associations carry none.
		if (is.getDataInputRefs().size() > 0
				|| os.getDataOutputRefs().size() > 0)
			a.setIoSpecification(io);
	}

	/**
	 * Builds a process-level specification from data objects whose pool, as found by
	 * PoolNode.findPoolObject, is this container.
	 */
	private void addIoSpecification(IoSpecificationHolder holder,
			PresentationObject pool, Presentation pres) {
		IoSpecification io = new IoSpecification();
		InputSet is = new InputSet();
		OutputSet os = new OutputSet();

		for (PresentationObject po : pres.getPresentationObjects(
				"BPMN_DATA_OBJECT", "key")) {
			// PoolNode.findPoolObject is used here instead of findPoolOf.
			if (pool != PoolNode.findPoolObject(po))
				continue;

			String type = po.getObject().getFirstObjectValueName(
					"BPMN_DATA_TYPE", "key");

			// Only the exact value names Input and Output count; any other or missing data type
			// adds nothing.
			if ("Input".equals(type)) {
				String poId = idOf(po);
				boolean collection = po.getObject().isProperty(
						"BPMN_LIST_DATA_OBJECT", true, "key");
				String collectionStr = collection ? "true" : "false";

				DataInput i = new DataInput();
				io.getDataInput().add(i);
				// Here the id is the data object's own id, unlike the composed ids used at
				// activity level.
				i.setId(poId);
				i.setCollection(collectionStr);

				String name = po.getObject().getName();
				if (name != null && name.length() > 0)
					i.setName(name);

				is.getDataInputRefs().add(poId);
			}

			if ("Output".equals(type)) {
				String poId = idOf(po);
				boolean collection = po.getObject().isProperty(
						"BPMN_LIST_DATA_OBJECT", true, "key");
				String collectionStr = collection ? "true" : "false";

				DataOutput o = new DataOutput();
				io.getDataOutput().add(o);
				o.setId(poId);
				o.setCollection(collectionStr);

				String name = po.getObject().getName();
				if (name != null && name.length() > 0)
					o.setName(name);

				os.getDataOutputRefs().add(poId);
			}
		}

		// Input and output sets, and the specification itself, are attached only when something
		// was added.
		if (is.getDataInputRefs().size() > 0
				|| os.getDataOutputRefs().size() > 0) {
			io.setInputSet(is);
			io.setOutputSet(os);
			holder.setIoSpecification(io);
		}
	}

	/**
	 * Creates one global task per call activity in the whole presentation, regardless of pool. Its
	 * id is "P" plus the activity id, which matches calledElement in addActivities.
	 */
	private void addGlobalTasks(Presentation pres, Definitions d) {
		for (PresentationObject po : pres.getPresentationObjects(
				"BPMN_ACTIVITY", "key")) {
			String pt = po.getObject().getFirstObjectValueName(
					"BPMN_PROCESS_TYPE", "key");
			if ("BPMN_PROCESS_TYPE__CALL_ACTIVITY".equals(pt)) {
				String task_type = po.getObject().getFirstObjectValueName(
						"BPMN_TASK_TYPE", "key");
				String poId = idOf(po);
				String name = po.getObject().getName();

				// Only the manual, user, business rule and script task types have global
				// counterparts here; every other task type becomes a plain GlobalTask.
				if ("BPMN_TASK_TYPE__MANUAL".equals(task_type)) {
					GlobalManualTask t = new GlobalManualTask();
					d.getGlobalManualTask().add(t);
					t.setId("P" + poId);
					if (name != null && name.length() > 0)
						t.setName(name);
				} else if ("BPMN_TASK_TYPE__USER".equals(task_type)) {
					GlobalUserTask t = new GlobalUserTask();
					d.getGlobalUserTask().add(t);
					t.setId("P" + poId);
					if (name != null && name.length() > 0)
						t.setName(name);
				} else if ("BPMN_TASK_TYPE__BUSINES_RULE"
						.equals(task_type)) {
					GlobalBusinessRuleTask t = new GlobalBusinessRuleTask();
					d.getGlobalBusinessRuleTask().add(t);
					t.setId("P" + poId);
					if (name != null && name.length() > 0)
						t.setName(name);
				} else if ("BPMN_TASK_TYPE__SCRIPT".equals(task_type)) {
					GlobalScriptTask t = new GlobalScriptTask();
					d.getGlobalScriptTask().add(t);
					t.setId("P" + poId);
					if (name != null && name.length() > 0)
						t.setName(name);
				} else {
					GlobalTask t = new GlobalTask();
					d.getGlobalTask().add(t);
					t.setId("P" + poId);
					if (name != null && name.length() > 0)
						t.setName(name);
				}

			}
		}
	}

	/**
	 * Builds the single collaboration, with top-level swimlanes and pools as participants and the
	 * message flows between them.
	 */
	private void addCollaboration(Presentation pres, Definitions definition) {
		Collaboration c = new Collaboration();
		definition.setCollaboration(c);
		c.setId("COLLABORATION-" + idOf(pres));

		ArrayList<PresentationObject> availParticipants = new ArrayList<PresentationObject>();
		// swimlanes that do not belong to a pool
		for (PresentationObject po : pres.getPresentationObjects(
				"BPMN_SWIMLANE", "key")) {
			// An object with a BPMN_POOL value sits inside a pool, so only free swimlanes become
			// participants here.
			de.selvira.cubetto.e3.Object pool = po.getObject()
					.getFirstObjectValue("BPMN_POOL", "key");
			if (pool != null)
				continue;
			addParticipant(po, c);
			availParticipants.add(po);
		}

		// Pools are filtered the same way, by whether their own object refers to a pool.
		for (PresentationObject po : pres.getPresentationObjects("BPMN_POOL",
				"key")) {
			de.selvira.cubetto.e3.Object pool = po.getObject()
					.getFirstObjectValue("BPMN_POOL", "key");
			if (pool != null)
				continue;
			addParticipant(po, c);
			availParticipants.add(po);
		}

		// add message flows

		for (PresentationObject po : pres.getPresentationObjects(
				"BPMN_MESSAGE_FLOW", "key")) {
			PresentationObject src = po.getFirstConnection(
					"BPMN_MESSAGE_FLOW__SOURCE", "key");
			PresentationObject drain = po.getFirstConnection(
					"BPMN_MESSAGE_FLOW__DRAIN", "key");
			// A flow is kept if it joins two participants, joins a participant to something
			// outside any container, or links objects in different containers. For example, a task
			// in pool A sending to a task in pool B passes the last test, while two tasks inside
			// the same pool fail every test.
			if ((availParticipants.contains(src) && availParticipants
					.contains(drain))
					|| (availParticipants.contains(src) && findPoolOf(drain) == null)
					|| (availParticipants.contains(drain) && findPoolOf(src) == null)
					|| (findPoolOf(drain) != findPoolOf(src))) {
				addMessageFlow(po, c);
			}
		}
	}

	/**
	 * Each group in the presentation, in any pool, becomes a category with one value. Their ids
	 * CAT plus group id and CAT plus group id plus _1 are what addGroups refers to.
	 */
	private void addCategories(Presentation pres, Definitions d) {
		for (PresentationObject po : pres.getPresentationObjects("BPMN_GROUP",
				"key")) {
			String gid = idOf(po);

			Category cat = new Category();
			d.getCategory().add(cat);
			cat.setId("CAT" + gid);
			String name = po.getObject().getName();
			if (name != null && name.length() > 0)
				cat.setName(name);

			CategoryValue catval = new CategoryValue();
			cat.setCategoryValue(catval);
			catval.setId("CAT" + gid + "_1");
			if (name != null && name.length() > 0)
				catval.setValue(name);
		}
	}

	/**
	 * Adds data associations that link data object or store references to the activity's inputs
	 * and outputs from addActivityIoSpecification.
	 */
	private void addDataAssociations(Activity2 a, PresentationObject po) {
		for (PresentationObject assoc : po.getConnections(
				"BPMN_ASSOCIATION_OBJECT__INCOMING", "key")) {
			// Only connections whose type key is exactly BPMN_ASSOCIATION are considered.
			if (!"BPMN_ASSOCIATION".equals(assoc.getPresentationObjectType()
					.getName("key")))
				continue;

			PresentationObject src = assoc.getFirstConnection(
					"BPMN_ASSOCIATION__SOURCE", "key");
			if (src == null)
				continue;

			if (!"BPMN_DATA_OBJECT_REFERENCE".equals(src
					.getPresentationObjectType().getName("key"))
					&& !"BPMN_DATA_STORAGE_REFERENCE".equals(src
							.getPresentationObjectType().getName(
									"key")))
				continue;

			DataInputAssociation o = new DataInputAssociation();
			o.setId(idOf(assoc));
			o.setSourceRef(idOf(src));
			// Targets the DataInput id built for the same reference and activity, e.g. inPO_5PO_3.
			o.setTargetRef("in" + idOf(src) + idOf(po));

			a.addDataInputAssociation(o);
		}
		for (PresentationObject assoc : po.getConnections(
				"BPMN_ASSOCIATION_OBJECT__OUTGOING", "key")) {
			if (!"BPMN_ASSOCIATION".equals(assoc.getPresentationObjectType()
					.getName("key")))
				continue;

			PresentationObject dest = assoc.getFirstConnection(
					"BPMN_ASSOCIATION__DRAIN", "key");
			if (dest == null)
				continue;

			if (!"BPMN_DATA_OBJECT_REFERENCE"
					.equals(dest.getPresentationObjectType().getName(
							"key"))
					&& !"BPMN_DATA_STORAGE_REFERENCE".equals(dest
							.getPresentationObjectType().getName(
									"key")))
				continue;

			DataOutputAssociation o = new DataOutputAssociation();
			o.setId(idOf(assoc));
			// The source is the matching DataOutput id, and the target is the data reference
			// itself.
			o.setSourceRef("out" + idOf(dest) + idOf(po));
			o.setTargetRef(idOf(dest));

			a.addDataOutputAssociation(o);
		}
	}

	/**
	 * Reads data objects from the root model rather than the presentation, so model objects not
	 * drawn in this diagram are exported too. addProcesses calls this for only one process.
	 */
	private void addDataObjects(Process process, Presentation pres) {
		for (de.selvira.cubetto.e3.Object o : pres.getView().getRootModel()
				.getModelType().getObjectType("BPMN_DATA_OBJECT", "key")
				.getObjects()) {
			String name1 = o.getFirstObjectValueName("BPMN_DATA_TYPE", "key");
			// consider data objects without data type specified as global data
			// objects

			if (name1 != null)
				continue;
			DataObject obj = new DataObject();

			obj.setId(idOf(o));
			obj.setIsCollection(o.isProperty("BPMN_LIST_DATA_OBJECT", true,
					"key") ? "true" : "false");

			String name = o.getName();
			if (name != null && name.length() > 0)
				obj.setName(name);

			process.getDataObject().add(obj);
		}
	}

	/**
	 * Adds a reference element for each data object reference in this container that has no data
	 * type.
	 */
	private void addDataObjectReferences(PresentationObject pool, Process p,
			Presentation pres) {
		for (PresentationObject po : pres.getPresentationObjects(
				"BPMN_DATA_OBJECT_REFERENCE", "key")) {
			if (pool != findPoolOf(po))
				continue;

			// ignore if the object has a data type specified
			String name = po.getObject().getFirstObjectValueName(
					"BPMN_DATA_TYPE", "key");
			if (name != null)
				continue;

			DataObjectReference ref = new DataObjectReference();
			ref.setId(idOf(po));
			p.getDataObjectReference().add(ref);

			de.selvira.cubetto.e3.Object ob = po.getObject()
					.getFirstObjectValue("BPMN_DATA_OBJECT", "key");
			if (ob != null) {
				// Refers to the model object's id, the same id addDataObjects gives that object.
				ref.setDataObjectRef(idOf(ob));
			}

			name = po.getObject().getName();
			if (name != null && name.length() > 0)
				ref.setName(name);

			// A state string, when set, is exported as the single data state.
			String state = po.getObject().getFirstStringValue(
					"BPMN_DATA_OBJECT_STATE", "key");
			if (state != null)
				ref.getDataState().add(state);
		}
	}

	/**
	 * Same filtering as data object references, for data store references.
	 */
	private void addDataStoreReferences(PresentationObject pool, Process p,
			Presentation pres) {
		for (PresentationObject po : pres.getPresentationObjects(
				"BPMN_DATA_STORAGE_REFERENCE", "key")) {
			if (pool != findPoolOf(po))
				continue;
			// ignore if the object has a data type specified
			String name = po.getObject().getFirstObjectValueName(
					"BPMN_DATA_TYPE", "key");
			if (name != null)
				continue;
			DataStoreReference ref = new DataStoreReference();
			ref.setId(idOf(po));

			de.selvira.cubetto.e3.Object ob = po.getObject()
					.getFirstObjectValue("BPMN_DATA_STORAGE", "key");
			// Refers to the model data store's id, which addDataStores assigns from the same map.
			if (ob != null)
				ref.setDataStoreRef(idOf(ob));

			p.getDataStoreReference().add(ref);
		}
	}

	/**
	 * Every data store in the model becomes a definitions-level DataStore, exported as limited.
	 */
	private void addDataStores(Presentation pres, Definitions definition) {
		for (de.selvira.cubetto.e3.Object o : pres.getView().getRootModel()
				.getModelType().getObjectType("BPMN_DATA_STORAGE", "key")
				.getObjects()) {
			DataStore d = new DataStore();
			definition.getDataStore().add(d);
			d.setId(idOf(o));
			String name = o.getName();
			if (name != null && name.length() > 0)
				d.setName(name);
			d.setIsUnlimited("false");
		}
	}

	/**
	 * Emits one BPMNEdge for a connector. Its waypoints are the connector's points shifted by the
	 * plane offset.
	 */
	private void addEdge(BPMNPlane plane, ConnectorShape renderer,
			float ox, float oy) {
		PresentationObject po = renderer.getPresentationObject();
		String itemId = idOf(po);
		// Spaces are stripped from the type name before the item id is appended, e.g. type name
		// Sequence Flow and id PO_7 give SequenceFlowPO_7.
		String id = po.getPresentationObjectType().getName()
				.replaceAll(" ", "")
				+ itemId;

		BPMNEdge shape = new BPMNEdge();
		plane.getBpmnEdge().add(shape);
		shape.setBpmnElement(itemId);
		shape.setId(id);

		// Source and target come from the renderer's own resolution and are left out when it
		// yields null.
		PresentationObject src = renderer.resolveSource(po);
		if (src != null)
			shape.setSourceElement(idOf(src));
		PresentationObject drain = renderer.resolveTarget(po);
		if (drain != null)
			shape.setTargetElement(idOf(drain));

		List<PointF> points = renderer.getPresentationObject().getPoints();

		for (PointF pointF : points) {
			Waypoint w = new Waypoint();
			shape.getWaypoint().add(w);
			// The cast truncates after shifting, e.g. x 12.8 with offset 1.0 becomes 13.
			w.setX((int) (pointF.x + ox));
			w.setY((int) (pointF.y + oy));
		}

	}

	/**
	 * Emits one event per event presentation object in this container. The event kind is chosen
	 * from its shape and trigger type, and its event definition from its event type.
	 */
	private void addEvents(PresentationObject pool, Process p, Presentation pres) {
		for (PresentationObject po : pres.getPresentationObjects("BPMN_EVENT",
				"key")) {

			if (pool != findPoolOf(po))
				continue;

			String poId = idOf(po);

			String event_type = po.getObject().getFirstObjectValueName(
					"BPMN_EVENT_TYPE", "key");

			String trigger_type = po.getObject().getFirstObjectValueName(
					"BPMN_EVENT_TRIGGER_TYPE", "key");

			EventDefinitionHolder e = null;
			IntermediateCatchEvent i;
			IntermediateThrowEvent it;

			// Events attached to an activity become boundary events. Otherwise the order is end,
			// start, throwing intermediate, and catching intermediate as the fallback.
			if (EventShape.hasActivity(po)) {
				BoundaryEvent ie = new BoundaryEvent();
				e = ie;
				p.getBoundaryEvent().add(ie);

				de.selvira.cubetto.e3.Object activity = po
						.getObject().getFirstObjectValue(
								"BPMN_ACTIVITY", "key");
				// Every presentation of the attached activity in the same presentation sets
				// attachedToRef, so with several such figures the last one iterated wins.
				for (PresentationObject act_po : activity
						.getPresentationObjects()) {
					if (po.getPresentation() != act_po
							.getPresentation())
						continue;
					ie.setAttachedToRef(idOf(act_po));
				}

				if (EventShape.isInterrupted(po))
					ie.setCancelActivity("true");
				else
					ie.setCancelActivity("false");

				ie.setParallelMultiple("false");

			} else {

				if (EventShape.isEndEvent(po)) {
					e = new EndEvent();
					p.getEndEvent().add((EndEvent) e);
				} else if (EventShape.isStartEvent(po)) {
					e = new StartEvent();
					p.getStartEvent().add((StartEvent) e);
				} else {
					if ("BPMN_EVENT_TRIGGER_TYPE_THROWING"
							.equals(trigger_type)) {
						it = new IntermediateThrowEvent();
						e = it;
						p.getIntermediateThrowEvent().add(it);

					} else {
						i = new IntermediateCatchEvent();
						e = i;
						p.getIntermediateCatchEvent().add(i);
					}
				}
			}

			// Flow references are added for every event kind, boundary events included.
			addIncomingFlowRefs(po, e);
			addOutgoingFlowRefs(po, e);

			e.setId(poId);

			String name = po.getObject().getName();
			if (name != null && name.length() > 0)
				e.setName(name);

			// add event definitions

			if ("BPMN_EVENT_TYPE_CANCEL".equals(event_type)) {
				// Definition ids are the event id plus a suffix per type, e.g. PO_4 gives
				// PO_4_CAN.
				CancelEventDefinition c = new CancelEventDefinition();
				c.setId(poId + "_CAN");
				e.getCancelEventDefinition().add(c);
			} else if ("BPMN_EVENT_TYPE_COMPENSATION".equals(event_type)) {
				CompensateEventDefinition c = new CompensateEventDefinition();
				c.setId(poId + "_COMP");
				e.getCompensateEventDefinition().add(c);
			} else if ("BPMN_EVENT_TYPE_CONDITION".equals(event_type)) {
				ConditionalEventDefinition c = new ConditionalEventDefinition();
				c.setId(poId + "_COND");
				// Conditional definitions get one empty condition entry.
				c.getCondition().add("");
				e.getConditionalEventDefinition().add(c);
			} else if ("BPMN_EVENT_TYPE_ERROR".equals(event_type)) {
				ErrorEventDefinition c = new ErrorEventDefinition();
				c.setId(poId + "_ERR");
				e.getErrorEventDefinition().add(c);
			} else if ("BPMN_EVENT_TYPE_ESCALATION".equals(event_type)) {
				EscalationEventDefinition c = new EscalationEventDefinition();
				c.setId(poId + "_ESC");
				e.getEscalationEventDefinition().add(c);
			} else if ("BPMN_EVENT_TYPE_LINK".equals(event_type)) {
				LinkEventDefinition c = new LinkEventDefinition();
				c.setId(poId + "_LIN");
				// The link's name is the same string as its id.
				c.setName(poId + "_LIN");

				e.getLinkEventDefinition().add(c);
			} else if ("BPMN_EVENT_TYPE_MESSAGE".equals(event_type)) {
				MessageEventDefinition c = new MessageEventDefinition();
				c.setId(poId + "_MESS");

				e.getMessageEventDefinition().add(c);
			} else if ("BPMN_EVENT_TYPE_MULTIPLE".equals(event_type)) {
				// Multiple events add no definition. Only non-end events that are not throwing
				// intermediates get parallelMultiple, false here and true in the parallel variant
				// below.
				if (EventShape.isEndEvent(po)
						|| (EventShape.isIntermediate(po) && "BPMN_EVENT_TRIGGER_TYPE_THROWING"
								.equals(trigger_type))) {
				} else {
					e.setParallelMultiple("false");
				}
			} else if ("BPMN_EVENT_TYPE_PARALLEL_MULTIPLE"
					.equals(event_type)) {
				if (EventShape.isEndEvent(po)
						|| (EventShape.isIntermediate(po) && "BPMN_EVENT_TRIGGER_TYPE_THROWING"
								.equals(trigger_type))) {
				} else {
					e.setParallelMultiple("true");
				}

			} else if ("BPMN_EVENT_TYPE_SIGNAL".equals(event_type)) {
				SignalEventDefinition c = new SignalEventDefinition();
				c.setId(poId + "_SIG");
				e.getSignalEventDefinition().add(c);

			} else if ("BPMN_EVENT_TYPE_TERMINATE".equals(event_type)) {
				TerminateEventDefinition c = new TerminateEventDefinition();
				c.setId(poId + "_TER");
				e.getTerminateEventDefinition().add(c);

			} else if ("BPMN_EVENT_TYPE_TIMER".equals(event_type)) {
				TimerEventDefinition c = new TimerEventDefinition();
				c.setId(poId + "_TIM");
				e.getTimerEventDefinition().add(c);
			}

		}
	}

	/**
	 * Lists the ids of incoming connections typed BPMN_SEQUENCE_FLOW; these match the ids
	 * addSequenceFlow gives the flows.
	 */
	private void addIncomingFlowRefs(PresentationObject po, FlowNode f) {
		for (PresentationObject conn : po.getConnections(
				"BPMN_SEQUENCE_FLOW_OBJECT__INCOMING", "key")) {
			if ("BPMN_SEQUENCE_FLOW".equals(conn.getPresentationObjectType()
					.getName("key")))
				f.getIncoming().add(idOf(conn));
		}
	}

	/**
	 * Adds flows that enter this container from outside: the source must lie elsewhere and the
	 * drain inside. A flow with a missing end is skipped.
	 */
	private void addIncomingSequenceFlows(PresentationObject pool, Process p) {
		Presentation pres = pool.getPresentation();
		for (PresentationObject po : pres.getPresentationObjects(
				"BPMN_SEQUENCE_FLOW", "key")) {
			PresentationObject src = po.getFirstConnection(
					"BPMN_SEQUENCE_FLOW__SOURCE", "key");
			if (src == null || findPoolOf(src) == pool)
				continue;
			PresentationObject drain = po.getFirstConnection(
					"BPMN_SEQUENCE_FLOW__DRAIN", "key");
			if (drain == null || findPoolOf(drain) != pool)
				continue;
			addSequenceFlow(p, po, src, drain);
		}
	}

	/**
	 * The reverse of addIncomingSequenceFlows: the source lies inside this container and the drain
	 * lies elsewhere.
	 */
	private void addOutgoingSequenceFlows(PresentationObject pool, Process p) {
		Presentation pres = pool.getPresentation();
		for (PresentationObject po : pres.getPresentationObjects(
				"BPMN_SEQUENCE_FLOW", "key")) {
			PresentationObject src = po.getFirstConnection(
					"BPMN_SEQUENCE_FLOW__SOURCE", "key");
			if (src == null)
				continue;
			if (findPoolOf(src) != pool)
				continue;
			PresentationObject drain = po.getFirstConnection(
					"BPMN_SEQUENCE_FLOW__DRAIN", "key");
			if (drain == null || findPoolOf(drain) == pool)
				continue;
			addSequenceFlow(p, po, src, drain);
		}
	}

	/**
	 * Maps each gateway's type value to a gateway element in this container's process.
	 */
	private void addGateways(PresentationObject pool, Process p, Presentation pres) {
		for (PresentationObject po : pres.getPresentationObjects(
				"BPMN_GATEWAY", "key")) {
			if (pool != findPoolOf(po))
				continue;

			String gw_type = po.getObject().getFirstObjectValueName(
					"BPMN_TYPE", "key");

			NamedFlowNode o;
			EventBasedGateway e;

			// The two named event-based variants are instantiating, while the plain event-based
			// type below is exclusive and not instantiating.
			if ("BPMN_GATEWAY_TYPE__EXCLUSIV_EVENT_BASED".equals(gw_type)) {
				e = new EventBasedGateway();
				o = e;
				p.getEventBasedGateway().add(e);
				e.setEventGatewayType("Exclusive");
				e.setInstantiate("true");
			} else if ("BPMN_GATEWAY_TYPE__PARALLEL_EVENT_BASED"
					.equals(gw_type)) {
				e = new EventBasedGateway();
				o = e;
				p.getEventBasedGateway().add(e);
				e.setEventGatewayType("Parallel");
				e.setInstantiate("true");
			} else if ("BPMN_GATEWAY_TYPE__EXCLUSIV".equals(gw_type)) {
				ExclusiveGateway sg = new ExclusiveGateway();
				o = sg;
				p.getExclusiveGateway().add(sg);
			} else if ("BPMN_GATEWAY_TYPE__INCLUSIV".equals(gw_type)) {
				InclusiveGateway sg = new InclusiveGateway();
				o = sg;
				p.getInclusiveGateway().add(sg);
			} else if ("BPMN_GATEWAY_TYPE__PARALLEL".equals(gw_type)) {
				ParallelGateway sg = new ParallelGateway();
				o = sg;
				p.getParallelGateway().add(sg);
			} else if ("BPMN_GATEWAY_TYPE__COMPLEX".equals(gw_type)) {
				ComplexGateway sg = new ComplexGateway();
				o = sg;
				p.getComplexGateway().add(sg);
			} else if ("BPMN_GATEWAY_TYPE__EVENT_BASED".equals(gw_type)) {
				e = new EventBasedGateway();
				o = e;
				p.getEventBasedGateway().add(e);
				e.setEventGatewayType("Exclusive");
				e.setInstantiate("false");
			} else {
				// default is exclusive gateway
				ExclusiveGateway sg = new ExclusiveGateway();
				o = sg;
				p.getExclusiveGateway().add(sg);
			}

			o.setId(idOf(po));

			String name = po.getObject().getName();
			if (name != null && name.length() > 0)
				o.setName(name);

			addIncomingFlowRefs(po, o);
			addOutgoingFlowRefs(po, o);
		}
	}

	/**
	 * Adds a Group for each group in this container without a data type. Each one points at the
	 * category value that addCategories created for it.
	 */
	private void addGroups(PresentationObject pool, Process p, Presentation pres) {
		for (PresentationObject po : pres.getPresentationObjects("BPMN_GROUP",
				"key")) {
			if (pool != findPoolOf(po))
				continue;
			// ignore if the object has a data type specified
			String name1 = po.getObject().getFirstObjectValueName(
					"BPMN_DATA_TYPE", "key");
			if (name1 != null)
				continue;
			String poId = idOf(po);

			String catval = "CAT" + idOf(po) + "_1";
			Group g = new Group();
			g.setCategoryValueRef(catval);
			g.setId(poId);
			p.getGroup().add(g);
		}
	}

	/**
	 * Opens a new stream on file, creating or truncating it, and delegates the export to
	 * writeDefinitions. Any failure propagates to the caller.
	 */
	public void exportToFile(Serializer serializer, File file, Context context,
			PresentationRenderer renderer)
			throws PackageManager.NameNotFoundException, IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException, ConvertException, PersistenceException,
			NodeException, Exception {
		writeDefinitions(serializer, new FileOutputStream(file), context,
				renderer);

	}

	/**
	 * Treats each group in this container as a container of its own. The builders below then
	 * compare findPoolOf of each element against the group rather than the pool.
	 */
	private void addGroupContents(PresentationObject pool, Process p,
			Presentation pres) {
		for (PresentationObject po : pres.getPresentationObjects("BPMN_GROUP",
				"key")) {
			if (pool != findPoolOf(po))
				continue;
			// ignore if the object has a data type specified
			String name1 = po.getObject().getFirstObjectValueName(
					"BPMN_DATA_TYPE", "key");
			if (name1 != null)
				continue;
			// add flownodes:
			addEvents(po, p, pres);
			addActivities(po, p, pres);
			addGateways(po, p, pres);
			addSequenceFlowsBetween(po, p, pres);
			// Flows crossing the group's border are exported only here; plain pool processes call
			// only addSequenceFlowsBetween.
			addIncomingSequenceFlows(po, p);
			addOutgoingSequenceFlows(po, p);
			addDataObjectReferences(po, p, pres);
			addDataStoreReferences(po, p, pres);
		}
	}

	/**
	 * Adds a collaboration message flow; a missing source or drain leaves that reference unset.
	 */
	private void addMessageFlow(PresentationObject po, Collaboration c) {
		MessageFlow mf = new MessageFlow();
		c.getMessageFlow().add(mf);
		mf.setId(idOf(po));

		PresentationObject src = po.getFirstConnection(
				"BPMN_MESSAGE_FLOW__SOURCE", "key");
		if (src != null)
			mf.setSourceRef(idOf(src));
		PresentationObject drain = po.getFirstConnection(
				"BPMN_MESSAGE_FLOW__DRAIN", "key");
		if (drain != null)
			mf.setTargetRef(idOf(drain));

		String name = po.getObject().getName();
		if (name != null && name.length() > 0)
			mf.setName(name);
	}

	/**
	 * Every message in the presentation becomes a definitions-level Message. These are the first
	 * objects numbered after the presentation itself.
	 */
	private void addMessages(Presentation pres, Definitions d) {
		Iterator<PresentationObject> it = pres.getPresentationObjects(
				"BPMN_MESSAGE", "key").iterator();
		while (it.hasNext()) {
			PresentationObject po = (PresentationObject) it.next();

			Message m = new Message();
			d.getMessage().add(m);
			m.setId(idOf(po));
			String name = po.getObject().getName();
			if (name != null && name.length() > 0)
				m.setName(name);
		}
	}

	private void addOutgoingFlowRefs(PresentationObject po, FlowNode f) {
		for (PresentationObject conn : po.getConnections(
				"BPMN_SEQUENCE_FLOW_OBJECT__OUTGOING", "key")) {
			if ("BPMN_SEQUENCE_FLOW".equals(conn.getPresentationObjectType()
					.getName("key")))
				f.getOutgoing().add(idOf(conn));
		}
	}

	/**
	 * Adds a participant with the presentation object's id and a multiplicity of zero to one.
	 */
	private void addParticipant(PresentationObject po, Collaboration c) {
		Participant p = new Participant();
		c.getParticipant().add(p);
		String poId = idOf(po);
		p.setId(poId);

		String t = po.getObject().getObjectType().getName("key");
		// Pools get a processRef only when PoolNode.isPoolMember holds; any other type, such as a
		// swimlane, always gets one. The ref PROCESS plus id matches the process ids in
		// addProcesses.
		if ("BPMN_POOL".equals(t)) {
			if (("BPMN_POOL".equals(t) && PoolNode.isPoolMember(po))) {
				p.setProcessRef("PROCESS-" + poId);
			}
		} else {
			p.setProcessRef("PROCESS-" + poId);
		}

		String name = po.getObject().getName();
		if (name != null && name.length() > 0)
			p.setName(name);

		ParticipantMultiplicity multi = new ParticipantMultiplicity();
		p.getParticipantMultiplicity().add(multi);
		multi.setMaximum("1");
		multi.setMinimum("0");
	}

	/**
	 * Builds the top-level process specification from data objects outside any container. Unlike
	 * addIoSpecification, it always attaches the sets, even when empty.
	 */
	private void addProcessIoSpecification(Process p, Presentation pres) {
		IoSpecification io = new IoSpecification();
		p.setIoSpecification(io);
		InputSet is = new InputSet();
		io.setInputSet(is);
		OutputSet os = new OutputSet();
		io.setOutputSet(os);
		// Two passes are used so that all inputs come before all outputs in the document.
		for (PresentationObject po : pres.getPresentationObjects(
				"BPMN_DATA_OBJECT", "key")) {
			if (findPoolOf(po) != null)
				continue;
			String name = po.getObject().getFirstObjectValueName(
					"BPMN_DATA_TYPE", "key");
			if (!"Input".equals(name))
				continue;
			String poId = idOf(po);

			boolean collection = po.getObject().isProperty(
					"BPMN_LIST_DATA_OBJECT", true, "key");
			String collectionStr = collection ? "true" : "false";

			DataInput i = new DataInput();
			i.setId(poId);
			i.setCollection(collectionStr);

			name = po.getObject().getName();
			if (name != null && name.length() > 0)
				i.setName(name);

			io.getDataInput().add(i);
			is.getDataInputRefs().add(poId);
		}
		for (PresentationObject po : pres.getPresentationObjects(
				"BPMN_DATA_OBJECT", "key")) {
			if (findPoolOf(po) != null)
				continue;
			String name = po.getObject().getFirstObjectValueName(
					"BPMN_DATA_TYPE", "key");
			if (!"Output".equals(name))
				continue;
			String poId = idOf(po);

			boolean collection = po.getObject().isProperty(
					"BPMN_LIST_DATA_OBJECT", true, "key");
			String collectionStr = collection ? "true" : "false";

			DataOutput o = new DataOutput();
			o.setId(poId);
			o.setCollection(collectionStr);

			name = po.getObject().getName();
			if (name != null && name.length() > 0)
				o.setName(name);

			io.getDataOutput().add(o);
			os.getDataOutputRefs().add(poId);
		}
	}

	private void addProcessPlaceholder(PresentationObject pool, Process p) {
	}

	/**
	 * Adds one sequence flow with the connector's id, which is the id that the incoming and
	 * outgoing flow refs list.
	 */
	private void addSequenceFlow(Process p, PresentationObject po,
			PresentationObject src, PresentationObject drain) {
		SequenceFlow sf = new SequenceFlow();
		p.getSequenceFlow().add(sf);
		sf.setId(idOf(po));
		if (src != null)
			sf.setSourceRef(idOf(src));
		if (drain != null)
			sf.setTargetRef(idOf(drain));

		String name = po.getObject().getName();
		if (name != null && name.length() > 0)
			sf.setName(name);
	}

	/**
	 * Adds flows whose two ends share this container. With pool null both ends must lie outside
	 * any container, and a missing end counts as outside because findPoolOf(null) is null.
	 */
	private void addSequenceFlowsBetween(PresentationObject pool, Process p,
			Presentation pres) {
		for (PresentationObject po : pres.getPresentationObjects(
				"BPMN_SEQUENCE_FLOW", "key")) {
			PresentationObject src = po.getFirstConnection(
					"BPMN_SEQUENCE_FLOW__SOURCE", "key");
			if (findPoolOf(src) != pool)
				continue;

			PresentationObject drain = po.getFirstConnection(
					"BPMN_SEQUENCE_FLOW__DRAIN", "key");
			if (findPoolOf(drain) != pool)
				continue;

			addSequenceFlow(p, po, src, drain);

		}
	}

	/**
	 * Emits a BPMNShape whose bounds are the bounding box of the figure's points, shifted by the
	 * plane offset.
	 */
	private void addShape(BPMNPlane plane, ObjectRenderer renderer,
			float ox, float oy) {
		PresentationObject po = renderer.getPresentationObject();

		String itemId = idOf(po);
		String id = po.getPresentationObjectType().getName()
				.replaceAll(" ", "")
				+ itemId;

		BPMNShape shape = new BPMNShape();
		plane.getBpmnShape().add(shape);
		shape.setBpmnElement(itemId);
		shape.setId(id);
		// Pools and swimlanes are horizontal and count as expanded when any other object refers to
		// them through a pool or swimlane value.
		if (renderer instanceof PoolNode
				|| renderer instanceof SwimlaneNode) {
			shape.setIsHorizontal("true");
			if (po.getReferencingPresentationObjects("BPMN_POOL", "key")
					.size() > 0
					|| po.getReferencingPresentationObjects(
							"BPMN_SWIMLANE", "key").size() > 0)
				shape.setIsExpanded("true");
			else
				shape.setIsExpanded("false");
		}

		RectF bounds = ShapeUtils.boundsOf(po.getPoints());

		Bounds b = new Bounds();
		shape.setBounds(b);
		b.setX((int) (bounds.left + ox));
		b.setY((int) (bounds.top + oy));
		// Width and height are truncated but not shifted, e.g. a box from 10.2 to 50.9 is 40 wide.
		b.setWidth((int) bounds.width());
		b.setHeight((int) bounds.height());
	}

	/**
	 * Adds to the lane the objects that sit inside each group of the lane.
	 */
	private void addLaneChildren(PresentationObject lane, Lane l) {
		for (PresentationObject child : lane
				.getReferencingPresentationObjects("BPMN_SWIMLANE",
						"key")) {
			if (!"BPMN_GROUP".equals(child.getObject().getObjectType()
					.getName("key")))
				continue;
			for (PresentationObject subchild : child
					.getReferencingPresentationObjects("BPMN_SWIMLANE",
							"key")) {
				l.getFlowNodeRef().add(idOf(subchild));
			}
		}
	}

	/**
	 * Each swimlane in this pool becomes a lane. Every object referring to that swimlane is listed
	 * as a flow node ref.
	 */
	private void addLanes(PresentationObject pool, LaneSet ls) {
		for (PresentationObject po : pool.getReferencingPresentationObjects(
				"BPMN_POOL", "key")) {
			if (!"BPMN_SWIMLANE".equals(po.getObject().getObjectType()
					.getName("key")))
				continue;
			Lane l = new Lane();
			ls.getLane().add(l);
			l.setId(idOf(po));
			String name = po.getObject().getName();
			if (name != null && name.length() > 0)
				l.setName(name);

			for (PresentationObject child : po
					.getReferencingPresentationObjects("BPMN_SWIMLANE",
							"key")) {
				l.getFlowNodeRef().add(idOf(child));

				// add second set if it is a group
				if ("BPMN_GROUP".equals(child.getObject().getObjectType()
						.getName("key"))) {
					// When a child is a group, the group's contents are added to the same lane as
					// well.
					addLaneChildren(po, l);
				}
			}

		}

	}

	/**
	 * Builds processes in three stages: one per pool, one per swimlane outside any pool, and one
	 * top-level process for everything outside a container. Each stage runs the same builders with
	 * its container as the filter.
	 */
	private void addProcesses(Presentation pres, Definitions d) {
		boolean firstAdd = true;
		for (PresentationObject po : pres.getPresentationObjects("BPMN_POOL",
				"key")) {
			Process p = new Process();
			d.getProcess().add(p);
			p.setId("PROCESS-" + idOf(po));

			// isClosed is set to false only when at least one object lies in this pool; otherwise
			// the attribute stays unset.
			for (PresentationObject child : pres.getPresentationObjects()) {
				if (findPoolOf(child) == po) {
					p.setIsClosed("false");
					break;
				}
			}

			p.setIsExecutable("true");
			p.setProcessType("None");

			addIoSpecification(p, po, pres);

			LaneSet ls = new LaneSet();
			p.setLaneSet(ls);
			ls.setId("LANESET-" + idOf(po));
			addLanes(po, ls);

			addEvents(po, p, pres);
			addActivities(po, p, pres);
			addGateways(po, p, pres);
			addSequenceFlowsBetween(po, p, pres);
			addProcessPlaceholder(po, p);
			addDataObjectReferences(po, p, pres);
			addDataStoreReferences(po, p, pres);
			addGroupContents(po, p, pres);
			addGroups(po, p, pres);
			// Model-level data objects go into whichever process is built first, so they appear
			// exactly once.
			if (firstAdd) {
				firstAdd = false;
				addDataObjects(p, pres);
			}
		}

		for (PresentationObject po : pres.getPresentationObjects(
				"BPMN_SWIMLANE", "key")) {
			// Swimlanes inside a pool are already lanes of that pool's process, so they are
			// skipped here.
			de.selvira.cubetto.e3.Object pool = po.getObject()
					.getFirstObjectValue("BPMN_POOL", "key");
			if (pool != null)
				continue;

			Process p = new Process();
			d.getProcess().add(p);
			p.setId("PROCESS-" + idOf(po));
			for (PresentationObject child : po.getPresentation()
					.getPresentationObjects()) {
				if (findPoolOf(child) == po) {
					p.setIsClosed("false");
					break;
				}
			}

			p.setIsExecutable("true");
			p.setProcessType("None");

			addIoSpecification(p, po, pres);
			addEvents(po, p, pres);
			addActivities(po, p, pres);
			addGateways(po, p, pres);
			addSequenceFlowsBetween(po, p, pres);
			addProcessPlaceholder(po, p);
			addDataObjectReferences(po, p, pres);
			addDataStoreReferences(po, p, pres);
			addGroupContents(po, p, pres);
			addGroups(po, p, pres);
			if (firstAdd) {
				firstAdd = false;
				addDataObjects(p, pres);
			}
		}

		Process p = new Process();
		// Keyed by the presentation's id, so with the presentation numbered first this is
		// PROCESS-P_1.
		p.setId("PROCESS-" + idOf(pres));
		p.setIsClosed("false");
		p.setIsExecutable("true");
		p.setProcessType("None");

		addProcessIoSpecification(p, pres);

		addEvents(null, p, pres);
		addActivities(null, p, pres);
		addGateways(null, p, pres);
		addSequenceFlowsBetween(null, p, pres);
		addDataObjectReferences(null, p, pres);
		addDataStoreReferences(null, p, pres);
		addGroupContents(null, p, pres);
		addGroups(null, p, pres);
		// Reached with firstAdd still true only when there are no pools and no free swimlanes.
		if (firstAdd) {
			addDataObjects(p, pres);
		}

		// Added last, after all container processes, although it was filled before being attached.
		d.getProcess().add(p);
	}

	/**
	 * Finds the container of an object: the pool of its swimlane when that pool is drawn in the
	 * same presentation, otherwise the swimlane's own figure. Returns null for objects with no
	 * swimlane and for a null input.
	 */
	private PresentationObject findPoolOf(PresentationObject po) {
		if (po == null)
			return null;
		de.selvira.cubetto.e3.Object swimlane = po.getObject()
				.getFirstObjectValue("BPMN_SWIMLANE", "key");
		Presentation p = po.getPresentation();
		if (swimlane == null) {
			// the poId could be for an event that is connected to a activity in
			// a pool
			if ("BPMN_EVENT".equals(po.getPresentationObjectType().getName("key"))) {
				// When the check yields an activity, the event takes that activity's container
				// through a recursive call.
				PresentationObject activity = DockedEventNode
						.isProcessLevel(po);
				if (activity != null)
					return findPoolOf(activity);
			}
			return null;
		}
		// For example, a task in swimlane S of pool P returns P's figure; if P has no figure in
		// this presentation, S's figure is returned instead.
		de.selvira.cubetto.e3.Object pool = swimlane.getFirstObjectValue("BPMN_POOL", "key");
		if (pool != null) {
			PresentationObject poolpo = p.getAnyPresentationObjects(pool);
			if (poolpo != null)
				return poolpo;
		}
		return p.getAnyPresentationObjects(swimlane);

	}

	public void writeDefinitions(Serializer serializer,
			FileOutputStream outputStream, Context context,
			PresentationRenderer renderer)
			throws PackageManager.NameNotFoundException, IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException, ConvertException, PersistenceException,
			NodeException, Exception {

		// A fresh map per export makes ids restart at 1 and keeps stale objects from earlier
		// exports out of the numbering.
		objectIds = new HashMap<Object, String>();
		Definitions d = new Definitions();
		// Version code and package name come from the app's package info; a lookup failure
		// propagates as NameNotFoundException.
		int version = context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0).versionCode;
		String app_name = context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0).packageName;

		Presentation pres = renderer.getPresentation();
		// The presentation is numbered first, so the definitions id and the collaboration, plane
		// and top-level process ids all share P_1.
		String id = idOf(pres);

		d.setExporter(app_name);
		d.setExporterVersion("" + version);
		d.setExpressionLanguage("http://www.w3.org/1999/XPath");
		d.setId(id);
		d.setName("");
		d.setTargetNamespace("http://xml.modeler.example/bpmn20");
		d.setTypeLanguage("http://www.w3.org/2001/XMLSchema");
		d.setSchemaLocation("http://www.omg.org/spec/BPMN/20100524/MODEL http://bpmn.sourceforge.net/schemas/BPMN20.xsd");

		// The call order fixes the numbering, since each builder assigns ids to the objects it
		// first meets. References stay consistent whatever the order, because they all go through
		// the same map.
		addMessages(pres, d);
		addCollaboration(pres, d);
		addProcesses(pres, d);
		addGlobalTasks(pres, d);
		addDataStores(pres, d);
		addCategories(pres, d);

		// The diagram is built last, so its shapes reuse the ids already given to model elements.
		// Figures not exported as elements get fresh numbers.
		addDiagram(renderer, d);

		// The serializer maps the assembled Definitions tree to XML on the given stream.
		serializer.write(d, outputStream);
		

	}


}
