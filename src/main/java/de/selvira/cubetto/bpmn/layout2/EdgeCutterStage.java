/*
 * Adjusts a finished layout so that edges ending at dummy nodes stop at the border of the pool
 * those nodes belong to. Pool membership comes from the data provider under nodeIdPool, and dummy
 * status comes from the provider under BpmnDrawingDistanceCalculator.dummyNodeKey. Both must be
 * registered on the graph before applyLayout runs. alignPoolNodes first narrows pools that hold no
 * non-dummy node and pulls their dummy nodes inside. cutEdges then clips each edge end against the
 * resulting pool bounds.
 */
package de.selvira.cubetto.bpmn.layout2;

import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.DataMap;
import app.geom.Rect2;
import app.labeling.LayouterBase;
import app.labeling.EdgeLayout;
import app.labeling.LabelBox;
import app.labeling.LabelShape2;

import java.util.List;

public class EdgeCutterStage extends app.labeling.AbstractLayouter {

	/**
	 * Key of the data map that links a node to its pool node; it is read as collect.linked.CapacityMap in one place
	 * and cast to v in another.
	 */
	static public Object nodeIdPool = "EdgeCutterLayoutStage.BPMN_NODE_ID_POOL";

	public EdgeCutterStage() {
		super(null);
	}

	@Override
	public void applyLayout(LayouterBase layouter) {

		// Narrowing must come first: cutEdges reads pool sizes and centers, so clipping before it
		// would cut edges at the old, wider pool border.
		alignPoolNodes(layouter);
		cutEdges(layouter);
	}

	/**
	 * Clips the edge at the bounds of the pool node that the given dummy end
	 * node belongs to.
	 * 
	 * @param container
	 * @param poolIds
	 * @param e
	 * @param node
	 * @param nodeTypes
	 */
	public void cutEdgeAtNode(LayouterBase container, collect.linked.CapacityMap poolIds, collect.linked.Edge e,
			Node node, collect.linked.CapacityMap nodeTypes) {

		// Only dummy nodes that have a pool entry are touched; for any other end the edge is left
		// as it is.
		if (nodeTypes.getInt(node) == BpmnDrawingDistanceCalculator.dummyNodeType) {

			Node poolnode = (Node) poolIds.get(node);

			if (poolnode != null) {

				// The dummy node's own size and center are saved here so they can be restored once
				// clipping is done.
				app.geom.Size nodeSize = container.getSize(node);
				app.geom.Point2 nodeCenter = container.getCenter(node);

				app.geom.Size poolSize = container.getSize(poolnode);
				app.geom.Point2 poolCenter = container.getCenter(poolnode);

				app.geom.Point2 edgePoint;

				// The endpoint is read before the node is moved and written back afterwards, so
				// the edge keeps the same end while the node takes the pool's geometry.
				if (e.source() == node) {
					edgePoint = container.getSourcePoint(e);
				} else {
					edgePoint = container.getTargetPoint(e);
				}

				// The dummy node temporarily takes the pool's size and center, so
				// EdgeLayout.edgePath clips the edge against the pool outline instead of the small
				// dummy.
				container.setLabelSize(node, poolSize);
				container.setCenter(node, poolCenter);

				if (e.source() == node) {
					container.setSourcePoint(e, edgePoint);
				} else {
					container.setTargetPoint(e, edgePoint);
				}

				app.geom.Path2 path = EdgeLayout.edgePath(container, e);

				// Restoring here leaves the node's geometry unchanged; only the computed edge path
				// is kept.
				container.setLabelSize(node, nodeSize);
				container.setCenter(node, nodeCenter);

				// An empty result path leaves the edge's existing path in place.
				if (path.pointCount() != 0) {
					container.setEdgePath(e, path);
				}

			}
		}
	}

	@Override
	public boolean canLayout(LayouterBase layoutergraph) {

		if (layoutergraph == null) {
			return false;
		}
		if ((getCoreLayouter() != null) && !getCoreLayouter().canLayout(layoutergraph)) {
			return false;
		}
		return true;
	}

	public void cutEdges(LayouterBase container) {

		collect.linked.CapacityMap poolIds = container.getDataProvider(nodeIdPool);
		collect.linked.CapacityMap nodeTypes = container.getDataProvider(BpmnDrawingDistanceCalculator.dummyNodeKey);

		collect.linked.EdgeCursor ec = container.edges();

		while (ec.ok()) {

			collect.linked.Edge e = ec.edge();

			// Each end is processed on its own, so an edge between two dummy nodes is clipped at
			// each of their pools in turn.
			this.cutEdgeAtNode(container, poolIds, e, e.source(), nodeTypes);
			this.cutEdgeAtNode(container, poolIds, e, e.target(), nodeTypes);

			ec.next();
		}
	}

	/**
	 * Narrows pool nodes to a thickness of 42 and moves dummy nodes back into
	 * the bounds of their pool, dragging the adjacent bend points along.
	 */
	public void alignPoolNodes(LayouterBase container) {

		// Starts from all root nodes. The loop below drops every root that is the pool of a node
		// without a dummy-type entry, which leaves only pools containing nothing but dummy nodes,
		// or nothing at all.
		List<Node> poolnodes = PartitionGridSizer.rootNodes(container,
				PartitionGridSizer.collectNodes((collect.linked.Graph) container));

		DataMap edgelabels = (DataMap) container.getDataProvider(nodeIdPool);
		DataMap nodeTypes = (DataMap) container.getDataProvider(BpmnDrawingDistanceCalculator.dummyNodeKey);

		NodeCursor nc = container.nodes();

		while (nc.ok()) {

			Object nodetype = nodeTypes.get(nc.node());

			if (nodetype == null) {

				Node node = (Node) edgelabels.get(nc.node());

				if ((node != null) && (poolnodes.contains(node))) {
					poolnodes.remove(node);
				}
			}

			nc.next();
		}

		for (Node poolnode : poolnodes) {

			LabelBox bounds = container.getLabelBox(poolnode);

			// A horizontal pool taller than 42 shrinks to height 42 around its old middle. For
			// example, a 300 by 100 pool at y 0 gets a correction of 58, moves to y 29 and ends at
			// y 71, keeping its center line at y 50.
			if ((bounds.getHeight() > 42) && (bounds.getWidth() > bounds.getHeight())) {

				double correction = bounds.getHeight() - 42;

				container.setLocation(poolnode, bounds.getX(),
						bounds.getY() + (correction / 2));
				container.setSize(poolnode, bounds.getWidth(), 42);
			}

			// The vertical case does the same on the width. A pool cannot be both wider than tall
			// and taller than wide, so at most one branch runs, and reading the old bounds here
			// stays valid.
			if ((bounds.getWidth() > 42) && (bounds.getHeight() > bounds.getWidth())) {

				double correction = bounds.getWidth() - 42;

				container.setLocation(poolnode,
						bounds.getX() + (correction / 2), bounds.getY());
				container.setSize(poolnode, 42, bounds.getHeight());
			}
		}

		collect.linked.CapacityMap poolIds = container.getDataProvider(nodeIdPool);

		nc = container.nodes();

		while (nc.ok()) {

			int nodeType = nodeTypes.getInt(nc.node());

			if (nodeType == BpmnDrawingDistanceCalculator.dummyNodeType) {
				Node poolnode = (Node) poolIds.get(nc.node());

				if ((poolnode != null) && (poolnodes.contains(poolnode))) {
					app.geom.Point2 points = container.getCenter(nc.node());

					// The copy of the old center is used to detect a move and to find bend points
					// that lay on the node's old horizontal or vertical line.
					app.geom.Point2 pointsBackup = new app.geom.Point2(points.getX(),
							points.getY());

					Rect2 bounds = container.getBounds(poolnode);

					// Each coordinate is clamped to the pool bounds. With a pool spanning y 29 to
					// 71, a center at y 90 becomes y 71 and x stays the same.
					if (points.getX() < bounds.getX()) {
						points = new app.geom.Point2(bounds.getX(),
								points.getY());
					}

					if (points.getX() > (bounds.getX() + bounds.getWidth())) {
						points = new app.geom.Point2(
								(bounds.getX() + bounds.getWidth()), points.getY());
					}

					if (points.getY() < bounds.getY()) {
						points = new app.geom.Point2(points.getX(),
								bounds.getY());
					}

					if (points.getY() > (bounds.getY() + bounds.getHeight())) {
						points = new app.geom.Point2(points.getX(),
								(bounds.getY() + bounds.getHeight()));
					}

					// When clamping changed nothing, the node and its edges are left untouched.
					if ((pointsBackup.getX() != points.getX())
							|| (pointsBackup.getY() != points.getY())) {

						// For incoming edges the last point is the one next to this node. A point
						// that shares x or y with the old center is moved along that axis so the
						// segment stays straight; for example, (120, 90) with an old center y of
						// 90 moves to (120, 71).
						collect.linked.EdgeCursor inEdges = nc.node().inEdges();

						while (inEdges.ok()) {

							LabelShape2 path = container.getEdgeLayout(inEdges.edge());

							if (path.pointCount() > 0) {

								app.geom.Point2 v = path.getPoint(path.pointCount() - 1);

								if (v.getX() == pointsBackup.getX()) {
									path.setPoint(path.pointCount() - 1,
											points.getX(), v.getY());
								}

								if (v.getY() == pointsBackup.getY()) {
									path.setPoint(path.pointCount() - 1, v.getX(),
											points.getY());
								}
							}

							inEdges.next();
						}

						// For outgoing edges the first point is the neighbour, and it gets the
						// same treatment.
						collect.linked.EdgeCursor outEdges = nc.node().outEdges();

						while (outEdges.ok()) {

							LabelShape2 path = container.getEdgeLayout(outEdges.edge());

							if (path.pointCount() > 0) {

								app.geom.Point2 v = path.getPoint(0);

								if (v.getX() == pointsBackup.getX()) {
									path.setPoint(0,
											points.getX(), v.getY());
								}

								if (v.getY() == pointsBackup.getY()) {
									path.setPoint(0, v.getX(),
											points.getY());
								}
							}

							outEdges.next();
						}

						container.setCenter(nc.node(), points);
					}
				}
			}

			nc.next();
		}
	}
}
