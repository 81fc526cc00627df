/*
 * Chooses the route a node gets when MirrorLayout lays out: a route saved before wins, group nodes
 * get none, and every other node gets the one shared route passed in.
 */
package app.layout;

import collect.linked.CapacityMap;
import graph.util.EdgeFilter;

/**
 * Route provider MirrorLayout installs when no node has a single-cell route: a node keeps the
 * route it had, group nodes get none, every other node gets the given route.
 */
class RouteFilter extends EdgeFilter {
	private final MirrorLayout stage;
	private final CapacityMap groups;
	private final Route route;

	RouteFilter(MirrorLayout stage, CapacityMap groups, Route route) {
		this.stage = stage;
		this.groups = groups;
		this.route = route;
	}

	@Override
	public Object get(Object node) {
		// Without a saved layout, no node has a route of its own.
		Object own = stage.savedLayout == null ? null : stage.savedLayout.get(node);
		if (own != null)
			return own;
		// A null group map marks no node as a group.
		if (groups != null && groups.getBool(node))
			return null;
		return route;
	}
}
