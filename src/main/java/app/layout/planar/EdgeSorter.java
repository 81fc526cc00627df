/*
 * Sorts the list in place with a DegreeComparator, which is given this sorter and so reaches its
 * router.
 */
package app.layout.planar;

import app.layout.router.FaceRouter;
import collect.linked.EdgeList;

/**
 * Sorts edges by the size of the face chains the routing graph has for them, largest first.
 */
public class EdgeSorter {

	final FaceRouter router;

	public EdgeSorter(FaceRouter router) {
		this.router = router;
	}

	public void sort(EdgeList edges) {
		edges.sort(new DegreeComparator(this));
	}
}
