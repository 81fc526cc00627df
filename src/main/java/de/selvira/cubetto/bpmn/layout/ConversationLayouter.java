/*
 * Lays out conversation diagrams. attachPresentation creates renderers for conversations and
 * collapsed pools, then for conversation links. dispose runs a single layout pass using the
 * orientation from the presentation. Unlike the choreography and collaboration layouters, no
 * partition grid is sized or placed around that pass.
 */
package de.selvira.cubetto.bpmn.layout;

import android.content.Context;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.bpmn.layout2.LayoutConfig;
import de.selvira.cubetto.bpmn.node.CollapsedPool;
import de.selvira.cubetto.bpmn.node.ConversationLinkEdge;
import de.selvira.cubetto.bpmn.node.ConversationNode;

import java.util.HashMap;

public class ConversationLayouter extends BpmnDiagramLayouter {


	public ConversationLayouter(Context context) {
		super(context);
		setHighlighted(true);
	}

	@Override
	public void dispose() {
		LayoutConfig pe = new LayoutConfig();
		// Orientation 2 maps to layout orientation 1, and any other orientation maps to 0.
		pe.setLayoutOrientation(getPresentation().isLayoutOrientation(2) ?
				(byte) 1 : (byte) 0);

		configureFullLayout(pe);
		// These spacings resolve to 40 for nodes, 40 for edges and 10 for the border.
		pe.setNodeSpacing(2 * 20);
		pe.setEdgeSpacing(50 - 10);
		pe.setBorderSpacing(50 - 40);

		// When canLayout refuses the graph, nothing is laid out and nothing is logged.
		if (pe.canLayout(getGraph())) {
			Logger.logAndTrack("BpmnLayouter.Conversation start");
			pe.doLayout(getGraph());
			Logger.logAndTrack("BpmnLayouter.Conversation done");
		}
	}

	@Override
	public void attachPresentation(Presentation presentation_) {
		super.attachPresentation(presentation_);

		// Nodes come first, so link edges are created only after all conversation and pool
		// renderers exist.
		for (PresentationObject probj : presentation_.getPresentationObjects()) {
			Class newNode = null;
			if (ConversationNode.isConversation(probj)) {
				newNode = ConversationNode.class;
			} else if (CollapsedPool.isPoolType(probj)) {
				newNode = CollapsedPool.class;
			}
			if (newNode != null) {
				createRenderer(probj, newNode);
			}
		}

		for (PresentationObject probj : presentation_.getPresentationObjects()) {
			Class newEdge = null;
			// Objects other than conversation links are skipped in this pass.
			if (ConversationLinkEdge.isConversationLink(probj)) {
				newEdge = ConversationLinkEdge.class;
			} else {
				continue;
			}
			createEdge(probj, newEdge);
		}
	}

	@Override
	public HashMap<String, Class<? extends ObjectRenderer>> getRendererClasses() {
		HashMap<String, Class<? extends ObjectRenderer>>  list = new HashMap<String, Class<? extends ObjectRenderer>> ();
		// Only conversation links are renderer types. Pools and conversations are listed as
		// overlays below.
		list.put("BPMN_CONVERSATION_LINK", ConversationLinkEdge.class);
		return list;
	}
	@Override
	public HashMap<String, Class<? extends ObjectRenderer>> getOverlayClasses() {
		HashMap<String, Class<? extends ObjectRenderer>> list = new HashMap<String, Class<? extends ObjectRenderer>> ();
		list.put("BPMN_POOL", CollapsedPool.class);
		list.put("BPMN_CONVERSATION", ConversationNode.class);
		return list;
	}

}
