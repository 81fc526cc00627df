/*
 * Adds annotation handling on top of the base layouter. buildNode turns an annotation object into
 * a new graph node, joined by an edge to the node of the element it annotates. It then copies that
 * element's parent and group entries onto the new node, so the annotation counts as part of the
 * same container. findGroupNode maps a presentation object to the figure of its enclosing group,
 * or null.
 */
package de.selvira.cubetto.bpmn.layout;

import android.content.Context;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.bpmn.layout2.BpmnDrawingDistanceCalculator;
import de.selvira.cubetto.bpmn.layout2.EdgeCutterStage;
import de.selvira.cubetto.bpmn.node.AnnotationPresentation;
import de.selvira.cubetto.bpmn.node.DockedEventNode;
import de.selvira.cubetto.bpmn.node.GroupShape;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.Graph;
import collect.linked.Node;

public class BpmnDiagramLayouter extends BpmnBaseLayouter {

	public BpmnDiagramLayouter(Context context) {
		super(context);
	}

	public AnnotationPresentation buildNode(PresentationObject probj) {
		// A presentation with no edge, node or object is built here only so findTarget can locate
		// the annotated element.
		AnnotationPresentation ap = new AnnotationPresentation(null, null, null);
		ObjectRenderer annotated = (BaseFigure) getFigure(ap.findTarget(probj));

		// A missing target is only logged and building continues. With a null figure,
		// createGraphEdge takes its else branch and returns a parentless helper node.
		if (annotated == null) {
			Logger.logAndTrack("nodge for incomplete connections in E3-Model");
		}
		Graph graph = getGraph();
		// When an annotated docked event has an event marker, the annotation is redirected to
		// attach to the marker.
		if (annotated instanceof DockedEventNode) {
			DockedEventNode dn = (DockedEventNode) annotated;
			if (dn.createEventMarker() != null) {
				annotated = dn.createEventMarker();
			}
		}

		Node node = graph.createNode();
		Node annotatedNode = createGraphEdge(annotated, null);
		// The edge runs from the attachment node to the new annotation node.
		Edge e1 = graph.createEdge(annotatedNode, node);

		AnnotationPresentation ape = new AnnotationPresentation(e1, node, probj);
		ape.prepare();

		register(ape, probj);

		// information from previous layer to next layer, even when masked via arbitrary node:
		if (annotatedNode != null) {
			DataMap nodeIds = (DataMap) graph.getDataProvider(EdgeCutterStage.nodeIdPool);
			Node parent = (Node) nodeIds.get(annotatedNode);
			// For a helper of kind dummyNodeType, the first lookup only yields the type-12 host it
			// stands in for. A second lookup steps up to that host's own parent.
			if (((DataMap) getGraph().getDataProvider(BpmnDrawingDistanceCalculator.dummyNodeKey)).getInt(annotatedNode) == BpmnDrawingDistanceCalculator.dummyNodeType) {
				parent = (Node) nodeIds.get(parent);
			}
			// An annotated group with no recorded parent falls back to the host of its owner's
			// figure.
			if (parent == null && annotated instanceof GroupShape) {
				BaseFigure ownerFigure = (BaseFigure) getFigure(GroupShape.findGroupOwner(annotated.getPresentationObject()));
				if (ownerFigure != null) {
					parent = ownerFigure.getHost();
				}
			}
			if (parent != null) {
				nodeIds.set(node, parent);
			}


			// The annotation also joins the group of the node it is attached to, if that node has
			// one.
			DataMap groupedNodes = (DataMap) graph.getDataProvider("BpmnElementPlacerStage_BPMN_GROUP");
			Node n = (Node) groupedNodes.get(annotatedNode);
			if (n != null) {
				groupedNodes.set(node, n);
			}


		}

		return ape;
	}

	public GroupShape findGroupNode(PresentationObject pobj_) {
		PresentationObject groupObj = GroupShape.findGroupOf(pobj_);
		if (groupObj != null) {
			return (GroupShape) getFigure(groupObj);
		}
		return null;
	}
}
