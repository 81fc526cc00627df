package de.selvira.cubetto.mindmap.render;

import java.util.Comparator;
import java.util.HashSet;

/**
 * Orders ancestors before their descendants; unrelated nodes are ordered by
 * object id.
 */
class NodeComparator implements Comparator<TopicNode> {

	final MindMapRenderer owner;

	NodeComparator(MindMapRenderer owner) {
		this.owner = owner;
	}

	@Override
	public int compare(TopicNode a, TopicNode b) {
		// A node that is a descendant of both a and b, which can only happen through a cycle,
		// compares as equal.
		if (owner.collectDescendants(a, new HashSet<>()).contains(b))
			return owner.collectDescendants(b, new HashSet<>()).contains(a) ? 0 : -1;
		if (owner.collectDescendants(b, new HashSet<>()).contains(a))
			return 1;
		// Unrelated nodes are ordered by object id, so the order does not depend on the order of
		// the layer.
		return a.getPresentationObject().getObject().getId().compareTo(b.getPresentationObject().getObject().getId());
	}
}
