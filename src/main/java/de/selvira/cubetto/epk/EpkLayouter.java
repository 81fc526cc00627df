/*
 * Turns a presentation's EPK objects into graph nodes, edges and figures, and then arranges them
 * on a grid. attachPresentation makes three passes over the objects. The first creates a connector
 * group for each function. The second builds a figure for each function, event, connector and
 * process interface, and hangs each function's left and right connections on its group as items.
 * The third turns control flows into edges. It then numbers the nodes in the sorted order and
 * prepares every group. dispose later sizes and places the partition grid in the chosen
 * orientation, runs the configured layout, and removes the placer's extra data.
 */
package de.selvira.cubetto.epk;

import android.content.Context;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.epk2.EpkConnector;
import de.selvira.cubetto.epk2.EpkControlFlow;
import de.selvira.cubetto.epk2.EpkEvent;
import de.selvira.cubetto.epk2.EpkFunction;
import de.selvira.cubetto.epk2.EpkFunctionConnectors;
import de.selvira.cubetto.epk2.EpkNode;
import de.selvira.cubetto.epk2.EpkProcessInterface;
import de.selvira.cubetto.bpmn.layout.BpmnBaseLayouter;
import de.selvira.cubetto.bpmn.layout2.LayoutConfig;
import de.selvira.cubetto.bpmn.layout2.PartitionGridPlacer;
import de.selvira.cubetto.bpmn.layout2.PartitionGridSizer;

import collect.linked.DataMap;
import collect.linked.Node;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpkLayouter extends BpmnBaseLayouter {

	public EpkLayouter(Context context) {
		super(context);
		setHighlighted(true);
	}

	@Override
	public void dispose() {
		final LayoutConfig config = new LayoutConfig();
		final PartitionGridPlacer placer;
		// Layout orientation 2 picks byte value 1 for the sizer, the placer and the config, and
		// every other orientation picks 0, so the three always agree.
		if (getPresentation().isLayoutOrientation(2)) {
			PartitionGridSizer sizer = new PartitionGridSizer((byte) 1);
			sizer.defineGridSize(getGraph());
			// The placer is kept outside the branches because removeAddedData must later be called
			// on this same instance.
			placer = new PartitionGridPlacer(0, (byte) 1);
			placer.layoutGraph(getGraph());
			config.setOrientation((byte) 1);
		} else {
			PartitionGridSizer sizer = new PartitionGridSizer((byte) 0);
		    sizer.defineGridSize(getGraph());
		    placer = new PartitionGridPlacer(0, (byte) 0);
		    placer.layoutGraph(getGraph());
			config.setOrientation((byte) 0);
		}
		
		configureFullLayout(config);
		// These spacing values are set after configureFullLayout, so they take effect even if that
		// call also sets them.
		config.setRowSpacing(40);
		config.setColumnSpacing(40);
		config.setPadding(15);
		config.setMargin(20);

		// layout the resulting graph
		if (config.isApplicable(getGraph())) {
			Logger.logAndTrack("BpmnLayouter.EPK start");
			config.run(getGraph());
			Logger.logAndTrack("BpmnLayouter.EPK done");
		}
		
		// The cleanup runs whether or not the layout ran, so the placer's data never stays on the
		// graph.
		placer.removeAddedData(getGraph());
	}
	
	@Override
	public void attachPresentation(Presentation pres) {
		super.attachPresentation(pres);
		
		List<PresentationObject> objects = pres.getPresentationObjects();
		// The sorted list orders the group pass and the node numbering below, while figures are
		// built in the presentation's own order.
		List<PresentationObject> functions = Presentation.sort(objects, pres.getLayoutOrientation(), false);
		Map<PresentationObject, EpkFunctionConnectors> functionMap = new HashMap<PresentationObject, EpkFunctionConnectors>();
		
		// The groups are created before any function figure exists, because the second pass looks
		// each function's group up in functionMap.
		for (PresentationObject po : functions) {
			if (EpkFunctionConnectors.isEpkFunction(po)) {
				Node node = getGraph().createNode();
				functionMap.put(po, new EpkFunctionConnectors(node, po));
			}
		}
		
		for (PresentationObject po : objects) {
			BaseFigure obj = null;
			
			if (EpkFunction.isEpkFunction(po)) {
				Node node = getGraph().createNode();
				EpkFunction function = new EpkFunction(node, po);
				// Both passes must recognise the same objects as functions, since this lookup
				// expects the group made in the first pass.
				EpkFunctionConnectors group = functionMap.get(po);
				group.setFunction(function);
				function.setConnectors(group);
				function.prepare();
				obj = function;
				register(obj, po);
				
				// Links the function's node to its group's host node in the group data map.
				DataMap groups = (DataMap) getGraph().getDataProvider("BpmnElementPlacerStage_BPMN_GROUP");
				groups.set(node, group.getHost());
				
				for (PresentationObject leftPo : function.getLeftConnections()) {
					// Items get no graph node and do not take part in the graph layout; their
					// bounds come from the group they join here.
					EpkNode leftObj = new EpkNode(null, leftPo);
					group.addLeftItem(leftObj);
					leftObj.setGroup(group);
					leftObj.prepare();
					register(leftObj, leftPo);
				}
				
				for (PresentationObject rightPo : function.getRightConnections()) {
					EpkNode rightObj = new EpkNode(null, rightPo);
					group.addRightItem(rightObj);
					rightObj.setGroup(group);
					rightObj.prepare();
					register(rightObj, rightPo);
				}
				
				// Skips the shared register call below, because the function and its items are
				// already registered.
				continue;
			} else if (EpkEvent.isEvent(po)) {
				Node node = getGraph().createNode();
				obj = new EpkEvent(node, po);
				obj.prepare();
			} else if (EpkConnector.isConnector(po)) {
				Node node = getGraph().createNode();
				obj = new EpkConnector(node, po);
				obj.prepare();
			} else if (EpkProcessInterface.isProcessInterface(po)) {
				Node node = getGraph().createNode();
				obj = new EpkProcessInterface(node, po);
				obj.prepare();
			}
			
			// Objects of any other type get no figure here; control flows are handled in the next
			// pass.
			if (obj != null) {
				register(obj, po);
			}
		}
		
		// Edges are created only after every node figure has been registered in the pass above.
		for (PresentationObject po : objects) {
			if (EpkControlFlow.isControlFlow(po)) {
				createEdge(po, EpkControlFlow.class);
			}
		}
		
		// Only figures that have a host node are numbered, so the indices stay contiguous; for
		// sorted objects A, B and C where B has no host, A gets 0 and C gets 1.
		int i = 0;
		DataMap dpkey = (DataMap) getGraph().getDataProvider("BpmnElementPlacerStage_BPMN_NODE_INDEX");
		for (PresentationObject po : functions) {
			ObjectRenderer obj = getFigure(po);
			if (obj instanceof BaseFigure) {
				Node node = ((BaseFigure) obj).getHost();
				if (node != null) {
					dpkey.setInt(node, i);
					++i;
				}
			}
		}
		
		// Groups are prepared last, once their function and all of their items are attached.
		for (EpkFunctionConnectors connectors : (Collection<EpkFunctionConnectors>) functionMap.values()) {
			connectors.prepare();
		}
	}

	@Override
	public HashMap<String, Class<? extends ObjectRenderer>> getRendererClasses() {
		HashMap<String, Class<? extends ObjectRenderer>> map = new HashMap<String, Class<? extends ObjectRenderer>>();
		map.put("EPK_CONTROL_FLOW", EpkControlFlow.class);
		return map;
	}

	@Override
	public HashMap<String, Class<? extends ObjectRenderer>> getOverlayClasses() {
		HashMap<String, Class<? extends ObjectRenderer>> map = new HashMap<String, Class<? extends ObjectRenderer>>();
		map.put("EPK_FUNCTION", EpkFunction.class);
		map.put("EPK_EVENT", EpkEvent.class);
		map.put("EPK_CONNECTOR", EpkConnector.class);
		map.put("EPK_PROCESS_INTERFACE", EpkProcessInterface.class);
		return map;
	}
}
