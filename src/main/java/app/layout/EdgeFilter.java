/*
 * Declares the contract through which layout stages create helper edges that run with or against
 * an original edge, group nodes and their connectors, and set, clear or drop per-edge port
 * constraints and layout data. Every default method only forwards to linkSource, linkTarget or
 * placeLabel with its arguments unchanged, so an implementation supplies the abstract methods and
 * all aliases follow them. An override of one of those three changes the behaviour of each alias
 * that calls it.
 */
package app.layout;

import app.labeling.PositionedLabel;
import collect.linked.Edge;
import collect.linked.Node;

/**
 * The item factory of the layered layout: creates and removes the helper nodes and edges the
 * stages work with (the parts of split edges, group nodes and edges, connectors) together with
 * their layout data, and sets temporary port constraints. Not graph.util.EdgeFilter.
 */
public interface EdgeFilter {
	/**
	 * Creates a helper edge from source to target that stands for a part of original and runs in
	 * its direction. atSource / atTarget tell whether the helper ends at the original's source /
	 * target side.
	 */
	Edge linkTarget(Node source, Node target, Edge original, boolean atSource, boolean atTarget);

	/**
	 * Like {@link #linkTarget}, but the helper edge runs against the original's direction: its
	 * layout data marks it reversed.
	 */
	Edge linkSource(Node source, Node target, Edge original, boolean atSource, boolean atTarget);

	/**
	 * Sets a temporary port constraint on the source (atSource) or target end of the edge and
	 * returns the edge's data.
	 */
	EdgeLabelData placeLabel(Edge edge, boolean atSource, PositionedLabel constraint);

	/** Removes the temporary port constraints set by placeLabel from the edge. */
	void clearEdge(Edge edge);

	/** Removes the edge's layout data from the factory's records; the edge itself stays. */
	void removeEdge(Edge edge);

	/** Creates the helper node that bundles an edge group in the given layer. */
	Node createGroupNode(Layer layer, Object groupId);

	/** Creates the edge that joins two group helper nodes, standing for original. */
	Edge createConnector(Node source, Node target, Edge original);

	/** Creates an edge from or to a group helper node that stands for a part of original. */
	Edge createGroupEdge(Node source, Node target, Edge original, boolean atSource, boolean atTarget);

	/**
	 * Forwards to linkSource, so the returned edge is marked reversed against original; s and t
	 * are passed in the given order, not swapped, and the call is the same as placeDummyFirst.
	 */
	default Edge constrainFrom(Node s, Node t, Edge original, boolean atSource, boolean atTarget) {
		return linkSource(s, t, original, atSource, atTarget);
	}

	/**
	 * Forwards to linkTarget, so the result runs in original's direction, with the same effect as
	 * placeDummyLast.
	 */
	default Edge constrainTo(Node s, Node t, Edge original, boolean atSource, boolean atTarget) {
		return linkTarget(s, t, original, atSource, atTarget);
	}

	/**
	 * Makes the same linkSource call as constrainFrom and yields a reversed helper edge.
	 */
	default Edge placeDummyFirst(Node s, Node t, Edge original, boolean atSource, boolean atTarget) {
		return linkSource(s, t, original, atSource, atTarget);
	}

	/**
	 * Makes the same linkTarget call as constrainTo and yields a helper edge in original's
	 * direction.
	 */
	default Edge placeDummyLast(Node s, Node t, Edge original, boolean atSource, boolean atTarget) {
		return linkTarget(s, t, original, atSource, atTarget);
	}

	/**
	 * Delegates to placeLabel, which sets the constraint on the chosen end and returns the edge's
	 * data; assign and apply below make the identical call.
	 */
	default EdgeLabelData constrainEdge(Edge edge, boolean atSource, PositionedLabel constraint) {
		return placeLabel(edge, atSource, constraint);
	}

	/**
	 * Same single placeLabel call as constrainEdge.
	 */
	default EdgeLabelData assign(Edge edge, boolean atSource, PositionedLabel constraint) {
		return placeLabel(edge, atSource, constraint);
	}

	/**
	 * Same single placeLabel call as constrainEdge and assign.
	 */
	default EdgeLabelData apply(Edge edge, boolean atSource, PositionedLabel constraint) {
		return placeLabel(edge, atSource, constraint);
	}
}
