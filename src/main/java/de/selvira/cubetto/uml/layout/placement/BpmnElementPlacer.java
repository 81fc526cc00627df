package de.selvira.cubetto.uml.layout.placement;

import collect.linked.d_2;
import collect.linked.e_2;
import collect.linked.s;
import collect.linked.t;
import collect.linked.v;
import app.geom.Size;
import app.geom.Point2;
import app.geom.Path2;
import app.labeling.G;
import app.labeling.K;

/**
 * Moves the edge ends of group corner nodes so edges are routed as if they attached to the whole
 * group frame.
 */
public class BpmnElementPlacer extends g.d.a_2 {
	public BpmnElementPlacer(byte placerMode){
		this.placerMode = placerMode;
	}
	
	byte placerMode;
	
	/**
	 * Temporarily grows the corner by the frame size and moves it to the frame position, routes
	 * the edge, restores the corner, then shifts the corner onto the routed end point.
	 */
	public void placeEdgeEnd(
			d_2 edge, s corner, s frame,
			G graph, boolean atSource){
		Size frameSizeBeforeLayout = graph.p(corner);
		Point2 frameLabelPositionBeforeLayout = graph.h(corner);
		
		Size frameSizeTarget = graph.p(frame);
		Point2 frameLabelPositionTarget = graph.h(frame);
		
		//enlarge the corner by the size of the frame, so that the edge is routed against the whole group
		Size frameSizeWithAllPosibleEdges = new Size(
				frameSizeBeforeLayout.a + frameSizeTarget.a,
				frameSizeBeforeLayout.b + frameSizeTarget.b);
		 
	    //end point of the edge at the corner, applied again before routing
		Point2 interimPoint = null;
		// The end point is read before the corner is resized and moved, so it can be applied again
		// afterwards.
		if(!atSource){
			interimPoint = graph.m(edge);
		}else{
			interimPoint = graph.o(edge);
		}

	    //increase the size of corner
	    graph.a(corner, frameSizeWithAllPosibleEdges);
	    //center corner in frame
	    graph.a(corner, frameLabelPositionTarget);

	    // Moving the corner also moves this edge end, so the saved point is put back before
	    // routing.
	    if(!atSource){
	    	graph.a(edge, interimPoint);
	    }else{
	    	graph.c(edge, interimPoint);
	    }

	    //route the edge with the group dimensions
	    Path2 path = K.b(graph, edge);
	    
	    //recovering the size and position of the node after routing the edge
	    graph.a(corner, frameSizeBeforeLayout);
	    graph.a(corner, frameLabelPositionBeforeLayout);

	    //calculate the new edge end point
	    if(path.e() != 0){
	    	
	    Point2 frameSpecificSourcePoint = null;
		if(atSource){
			frameSpecificSourcePoint = new Point2(
		    		path.d().b, 
		    		path.d().c);
		}else{
			frameSpecificSourcePoint = new Point2(
		    		path.c().b, 
		    		path.c().c);
		}

	    // This equals the frame size, because the enlarged size is the corner size plus the frame
	    // size.
	    Size sizeIncrease = new Size(
	    		frameSizeWithAllPosibleEdges.a-frameSizeBeforeLayout.a,
	    		frameSizeWithAllPosibleEdges.b-frameSizeBeforeLayout.b);
	    
	    Point2 positionedNodeLabelPosition = null;

	    //an end point on the border of the enlarged corner moves the corner inward by half its size
	    if (frameSpecificSourcePoint.b > frameLabelPositionTarget.b
	        + sizeIncrease.a / 2.0 - 1.0) {
	      positionedNodeLabelPosition = new Point2(
	          frameSpecificSourcePoint.b - frameSizeBeforeLayout.a / 2.0,
	          frameSpecificSourcePoint.c);
	    } else if (frameSpecificSourcePoint.b < frameLabelPositionTarget.b
	        - sizeIncrease.a / 2.0 + 1.0) {
	      positionedNodeLabelPosition = new Point2(
	          frameSpecificSourcePoint.b + frameSizeBeforeLayout.a / 2.0,
	          frameSpecificSourcePoint.c);
	    } else {
	      positionedNodeLabelPosition = frameSpecificSourcePoint;
	    }

	    // The vertical check uses the position already corrected horizontally, so a point at a
	    // corner of the group is shifted on both axes.
	    if (positionedNodeLabelPosition.c > frameLabelPositionTarget.c
	        + sizeIncrease.b / 2.0 - 1.0) {
	      positionedNodeLabelPosition = new Point2(positionedNodeLabelPosition.b,
	    		  positionedNodeLabelPosition.c - frameSizeBeforeLayout.b / 2.0);
	    } else if (positionedNodeLabelPosition.c < frameLabelPositionTarget.c
	        - sizeIncrease.b / 2.0 + 1.0) {
	      positionedNodeLabelPosition = new Point2(positionedNodeLabelPosition.b,
	    		  positionedNodeLabelPosition.c + frameSizeBeforeLayout.b / 2.0);
	    }
	    
	    graph.a(corner, positionedNodeLabelPosition);
	    
	    graph.a(edge, path);	    
	    }
	}
	
	/**
	 * The group map can return null for a node outside any group, and a null never equals the
	 * frame.
	 */
	public void placeGroupEdges(s corner, s frame, G graph){
		
		v bpmnMap = (v)graph.e("BpmnElementPlacerStage_BPMN_GROUP");
		
		//incoming edges of the corner, except those from inside the same group
	    for (e_2 it = corner.i(); it.a(); it.next()) {
	    	d_2 edge = it.g();
	    	
	    	if(!((s) bpmnMap.get(edge.k()) == frame)){
	    		placeEdgeEnd(edge, corner, frame, graph, true);
	    	}
	    }

	    //outgoing edges of the corner, except those into the same group
	    for (e_2 it = corner.p(); it.a(); it.next()) {
	    	d_2 edge = it.g();
	    	
	    	if(!((s) bpmnMap.get(edge.l()) == frame)){
	    		placeEdgeEnd(edge, corner, frame, graph, false);
	    	}
	    }
	    
	}
	
	@Override
	public void a(G graph) {
		placeAll(graph);
	}
	
	@Override
	public boolean b(G graph) {
		return graph != null 
				&& (a() == null || a().b(graph));
	}
	
	/**
	 * Only corners of type 14 whose mapped frame is non-null and of type 13 are handled. The type
	 * map must be registered, or the lookup fails.
	 */
	public void placeAll(G graph){
		    v bpmnTypesMap = (v)graph.e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
		    v postGrMap = (v)graph.e("BpmnElementPlacerStage_BPMN_GROUP");

		    //process every node if it is a corner of a group
		    t nc = graph.v();
		    // The cursor only advances at the end of the loop body, so nothing in the body may
		    // skip that step.
		    while (nc.a()) {
		    	s corner = nc.e();
		    	if(14 == bpmnTypesMap.b(corner)){
		    		
		    		s frame = (s) postGrMap.get(corner);
		    	    
					if(frame != null && 13 == bpmnTypesMap.b(frame)){
						
						//place the cornerEdges
						placeGroupEdges(corner, frame, graph);
					}
		    	}
		    	nc.next();
		    }
	}
}
