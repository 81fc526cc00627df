package de.selvira.cubetto.bpmn.layout2;

import collect.linked.s;
import collect.linked.t;
import collect.linked.v;
import app.geom.Rect2;
import app.labeling.G;
import app.labeling.K;
import app.labeling.Q;
import app.labeling.u;

import java.util.List;

/**
 * Layout stage run after the main layout: first narrows pool nodes and pulls dummy nodes into
 * their pools, then clips every edge at the pool bounds of its dummy end nodes.
 */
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
	public void a(G layouter) {

		// Pools must be narrowed and dummy nodes moved before edges are clipped, since the
		// clipping uses the pool bounds that alignment leaves behind.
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
	public void cutEdgeAtNode(G container, collect.linked.CapacityMap poolIds, collect.linked.Edge e,
			s node, collect.linked.CapacityMap nodeTypes) {

		if (nodeTypes.b(node) == BpmnDrawingDistanceCalculator.dummyNodeType) {

			s poolnode = (s) poolIds.get(node);

			if (poolnode != null) {

				app.geom.Size nodeSize = container.p(node);
				app.geom.Point2 nodeCenter = container.h(node);

				app.geom.Size poolSize = container.p(poolnode);
				app.geom.Point2 poolCenter = container.h(poolnode);

				app.geom.Point2 edgePoint;

				// The end point on the side of this node is saved now, because resizing the node
				// below may change where the edge's port lies.
				if (e.k() == node) {
					edgePoint = container.m(e);
				} else {
					edgePoint = container.o(e);
				}

				// The dummy node briefly takes the pool's size and centre, so the clipping call
				// clips the edge at the pool outline and not at the small dummy.
				container.a(node, poolSize);
				container.a(node, poolCenter);

				if (e.k() == node) {
					container.a(e, edgePoint);
				} else {
					container.c(e, edgePoint);
				}

				// The path has to be computed while the node still has the pool geometry, and
				// before the original size and centre are put back.
				app.geom.Path2 path = K.b(container, e);

				container.a(node, nodeSize);
				container.a(node, nodeCenter);

				// An empty result is dropped, which leaves the edge's current path as it was.
				if (path.e() != 0) {
					container.a(e, path);
				}

			}
		}
	}

	@Override
	public boolean b(G layoutergraph) {

		if (layoutergraph == null) {
			return false;
		}
		// When a core layouter is set, this stage can run only if that layouter can also run on
		// the graph.
		if ((a() != null) && !a().b(layoutergraph)) {
			return false;
		}
		return true;
	}

	public void cutEdges(G container) {

		collect.linked.CapacityMap poolIds = container.e(nodeIdPool);
		collect.linked.CapacityMap nodeTypes = container.e(BpmnDrawingDistanceCalculator.dummyNodeKey);

		collect.linked.EdgeCursor ec = container.k();

		while (ec.a()) {

			collect.linked.Edge e = ec.g();

			// Both ends are checked, so an edge joining two dummy nodes is clipped at both pools.
			this.cutEdgeAtNode(container, poolIds, e, e.k(), nodeTypes);
			this.cutEdgeAtNode(container, poolIds, e, e.l(), nodeTypes);

			ec.next();
		}
	}

	/**
	 * Narrows pool nodes to a thickness of 42 and moves dummy nodes back into
	 * the bounds of their pool, dragging the adjacent bend points along.
	 */
	public void alignPoolNodes(G container) {

		// Begins with every root node as a candidate pool; any node that a non-dummy node maps to
		// is then taken out, so only pools reached solely through dummy nodes get narrowed.
		List<s> poolnodes = PartitionGridSizer.rootNodes(container,
				PartitionGridSizer.collectNodes((collect.linked.Graph) container));

		v edgelabels = (v) container.e(nodeIdPool);
		v nodeTypes = (v) container.e(BpmnDrawingDistanceCalculator.dummyNodeKey);

		t nc = container.v();

		while (nc.a()) {

			Object nodetype = nodeTypes.get(nc.e());

			if (nodetype == null) {

				s node = (s) edgelabels.get(nc.e());

				if ((node != null) && (poolnodes.contains(node))) {
					poolnodes.remove(node);
				}
			}

			nc.next();
		}

		for (s poolnode : poolnodes) {

			Q bounds = container.c((Object) poolnode);

			// The first branch narrows the height to 42 when the height is the shorter side and
			// exceeds 42, shifting y by half the difference to keep the centre. For example,
			// height 100 gives a correction of 58 and a y shift of 29.
			if ((bounds.a() > 42) && (bounds.b() > bounds.a())) {

				double correction = bounds.a() - 42;

				container.b(poolnode, bounds.getX(),
						bounds.getY() + (correction / 2));
				container.c(poolnode, bounds.b(), 42);
			}

			// The second branch is the same rule applied to the width. Both branches read the
			// bounds fetched before any change, and since each needs the other side to be strictly
			// larger, at most one of them runs.
			if ((bounds.b() > 42) && (bounds.a() > bounds.b())) {

				double correction = bounds.b() - 42;

				container.b(poolnode,
						bounds.getX() + (correction / 2), bounds.getY());
				container.c(poolnode, 42, bounds.a());
			}
		}

		collect.linked.CapacityMap poolIds = container.e(nodeIdPool);

		nc = container.v();

		while (nc.a()) {

			int nodeType = nodeTypes.b(nc.e());

			if (nodeType == BpmnDrawingDistanceCalculator.dummyNodeType) {
				s poolnode = (s) poolIds.get(nc.e());

				if ((poolnode != null) && (poolnodes.contains(poolnode))) {
					app.geom.Point2 points = container.h(nc.e());

					// The position is copied before clamping so that the bend points below can be
					// matched against the old coordinates.
					app.geom.Point2 pointsBackup = new app.geom.Point2(points.a(),
							points.b());

					Rect2 bounds = container.o(poolnode);

					// Clamps the node position into the pool rectangle one axis at a time; a
					// position already inside is left unchanged.
					if (points.a() < bounds.e()) {
						points = new app.geom.Point2(bounds.e(),
								points.b());
					}

					if (points.a() > (bounds.e() + bounds.c())) {
						points = new app.geom.Point2(
								(bounds.e() + bounds.c()), points.b());
					}

					if (points.b() < bounds.f()) {
						points = new app.geom.Point2(points.a(),
								bounds.f());
					}

					if (points.b() > (bounds.f() + bounds.b())) {
						points = new app.geom.Point2(points.a(),
								(bounds.f() + bounds.b()));
					}

					if ((pointsBackup.a() != points.a())
							|| (pointsBackup.b() != points.b())) {

						collect.linked.EdgeCursor inEdges = nc.e().i();

						while (inEdges.a()) {

							u path = container.d((Object) inEdges.g());

							// Only the last bend of an incoming edge is moved, and only along an
							// axis whose coordinate equals the old node position exactly, so
							// orthogonal segments stay axis-parallel.
							if (path.a() > 0) {

								app.geom.Point2 v = path.a(path.a() - 1);

								if (v.a() == pointsBackup.a()) {
									path.a(path.a() - 1,
											points.a(), v.b());
								}

								if (v.b() == pointsBackup.b()) {
									path.a(path.a() - 1, v.a(),
											points.b());
								}
							}

							inEdges.next();
						}

						collect.linked.EdgeCursor outEdges = nc.e().p();

						while (outEdges.a()) {

							u path = container.d((Object) outEdges.g());

							// Outgoing edges get the same treatment on their first bend point.
							if (path.a() > 0) {

								app.geom.Point2 v = path.a(0);

								if (v.a() == pointsBackup.a()) {
									path.a(0,
											points.a(), v.b());
								}

								if (v.b() == pointsBackup.b()) {
									path.a(0, v.a(),
											points.b());
								}
							}

							outEdges.next();
						}

						container.a(nc.e(), points);
					}
				}
			}

			nc.next();
		}
	}
}
