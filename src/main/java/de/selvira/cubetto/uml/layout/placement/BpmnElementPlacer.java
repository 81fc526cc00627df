package de.selvira.cubetto.uml.layout.placement;

import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.Node;
import collect.linked.NodeCursor;
import app.geom.Size;
import app.geom.Point2;
import app.geom.Path2;
import app.labeling.AbstractLayouter;
import app.labeling.EdgeLayout;
import app.labeling.LayouterBase;

/**
 * Moves the edge ends of group corner nodes so edges are routed as if they attached to the whole
 * group frame.
 */
public class BpmnElementPlacer extends AbstractLayouter {
	public BpmnElementPlacer(byte placerMode){
		this.placerMode = placerMode;
	}
	
	byte placerMode;
	
	/**
	 * Temporarily grows the corner by the frame size and moves it to the frame position, routes
	 * the edge, restores the corner, then shifts the corner onto the routed end point.
	 */
	public void placeEdgeEnd(
			Edge edge, Node corner, Node frame,
			LayouterBase graph, boolean atSource){
		Size frameSizeBeforeLayout = graph.getSize(corner);
		Point2 frameLabelPositionBeforeLayout = graph.getCenter(corner);
		
		Size frameSizeTarget = graph.getSize(frame);
		Point2 frameLabelPositionTarget = graph.getCenter(frame);
		
		//enlarge the corner by the size of the frame, so that the edge is routed against the whole group
		Size frameSizeWithAllPosibleEdges = new Size(
				frameSizeBeforeLayout.width + frameSizeTarget.width,
				frameSizeBeforeLayout.height + frameSizeTarget.height);
		 
	    //end point of the edge at the corner, applied again before routing
		Point2 interimPoint = null;
		// The end point is read before the corner is resized and moved, so it can be applied again
		// afterwards.
		if(!atSource){
			interimPoint = graph.getSourcePoint(edge);
		}else{
			interimPoint = graph.getTargetPoint(edge);
		}

	    //increase the size of corner
	    graph.setLabelSize(corner, frameSizeWithAllPosibleEdges);
	    //center corner in frame
	    graph.setCenter(corner, frameLabelPositionTarget);

	    // Moving the corner also moves this edge end, so the saved point is put back before
	    // routing.
	    if(!atSource){
	    	graph.setSourcePoint(edge, interimPoint);
	    }else{
	    	graph.setTargetPoint(edge, interimPoint);
	    }

	    //route the edge with the group dimensions
	    Path2 path = EdgeLayout.edgePath(graph, edge);
	    
	    //recovering the size and position of the node after routing the edge
	    graph.setLabelSize(corner, frameSizeBeforeLayout);
	    graph.setCenter(corner, frameLabelPositionBeforeLayout);

	    //calculate the new edge end point
	    if(path.pointCount() != 0){
	    	
	    Point2 frameSpecificSourcePoint = null;
		if(atSource){
			frameSpecificSourcePoint = new Point2(
		    		path.targetPoint().x, 
		    		path.targetPoint().y);
		}else{
			frameSpecificSourcePoint = new Point2(
		    		path.sourcePoint().x, 
		    		path.sourcePoint().y);
		}

	    // This equals the frame size, because the enlarged size is the corner size plus the frame
	    // size.
	    Size sizeIncrease = new Size(
	    		frameSizeWithAllPosibleEdges.width-frameSizeBeforeLayout.width,
	    		frameSizeWithAllPosibleEdges.height-frameSizeBeforeLayout.height);
	    
	    Point2 positionedNodeLabelPosition = null;

	    //an end point on the border of the enlarged corner moves the corner inward by half its size
	    if (frameSpecificSourcePoint.x > frameLabelPositionTarget.x
	        + sizeIncrease.width / 2.0 - 1.0) {
	      positionedNodeLabelPosition = new Point2(
	          frameSpecificSourcePoint.x - frameSizeBeforeLayout.width / 2.0,
	          frameSpecificSourcePoint.y);
	    } else if (frameSpecificSourcePoint.x < frameLabelPositionTarget.x
	        - sizeIncrease.width / 2.0 + 1.0) {
	      positionedNodeLabelPosition = new Point2(
	          frameSpecificSourcePoint.x + frameSizeBeforeLayout.width / 2.0,
	          frameSpecificSourcePoint.y);
	    } else {
	      positionedNodeLabelPosition = frameSpecificSourcePoint;
	    }

	    // The vertical check uses the position already corrected horizontally, so a point at a
	    // corner of the group is shifted on both axes.
	    if (positionedNodeLabelPosition.y > frameLabelPositionTarget.y
	        + sizeIncrease.height / 2.0 - 1.0) {
	      positionedNodeLabelPosition = new Point2(positionedNodeLabelPosition.x,
	    		  positionedNodeLabelPosition.y - frameSizeBeforeLayout.height / 2.0);
	    } else if (positionedNodeLabelPosition.y < frameLabelPositionTarget.y
	        - sizeIncrease.height / 2.0 + 1.0) {
	      positionedNodeLabelPosition = new Point2(positionedNodeLabelPosition.x,
	    		  positionedNodeLabelPosition.y + frameSizeBeforeLayout.height / 2.0);
	    }
	    
	    graph.setCenter(corner, positionedNodeLabelPosition);
	    
	    graph.setEdgePath(edge, path);	    
	    }
	}
	
	/**
	 * The group map can return null for a node outside any group, and a null never equals the
	 * frame.
	 */
	public void placeGroupEdges(Node corner, Node frame, LayouterBase graph){
		
		DataMap bpmnMap = (DataMap)graph.getDataProvider("BpmnElementPlacerStage_BPMN_GROUP");
		
		//incoming edges of the corner, except those from inside the same group
	    for (EdgeCursor it = corner.inEdges(); it.ok(); it.next()) {
	    	Edge edge = it.edge();
	    	
	    	if(!((Node) bpmnMap.get(edge.source()) == frame)){
	    		placeEdgeEnd(edge, corner, frame, graph, true);
	    	}
	    }

	    //outgoing edges of the corner, except those into the same group
	    for (EdgeCursor it = corner.outEdges(); it.ok(); it.next()) {
	    	Edge edge = it.edge();
	    	
	    	if(!((Node) bpmnMap.get(edge.target()) == frame)){
	    		placeEdgeEnd(edge, corner, frame, graph, false);
	    	}
	    }
	    
	}
	
	@Override
	public void applyLayout(LayouterBase graph) {
		placeAll(graph);
	}
	
	@Override
	public boolean canLayout(LayouterBase graph) {
		return graph != null 
				&& (getCoreLayouter() == null || getCoreLayouter().canLayout(graph));
	}
	
	/**
	 * Only corners of type 14 whose mapped frame is non-null and of type 13 are handled. The type
	 * map must be registered, or the lookup fails.
	 */
	public void placeAll(LayouterBase graph){
		    DataMap bpmnTypesMap = (DataMap)graph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
		    DataMap postGrMap = (DataMap)graph.getDataProvider("BpmnElementPlacerStage_BPMN_GROUP");

		    //process every node if it is a corner of a group
		    NodeCursor nc = graph.nodes();
		    // The cursor only advances at the end of the loop body, so nothing in the body may
		    // skip that step.
		    while (nc.ok()) {
		    	Node corner = nc.node();
		    	if(14 == bpmnTypesMap.getInt(corner)){
		    		
		    		Node frame = (Node) postGrMap.get(corner);
		    	    
					if(frame != null && 13 == bpmnTypesMap.getInt(frame)){
						
						//place the cornerEdges
						placeGroupEdges(corner, frame, graph);
					}
		    	}
		    	nc.next();
		    }
	}
}
