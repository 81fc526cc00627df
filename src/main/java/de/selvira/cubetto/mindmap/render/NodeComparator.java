package de.selvira.cubetto.mindmap.render;

import java.util.Comparator;
import java.util.HashSet;

/**
 * Orders ancestors before their descendants; nodes with equal descendant counts
 * are ordered by object id.
 */
class NodeComparator implements Comparator<TopicNode> {

	final MindMapRenderer owner;

	NodeComparator(MindMapRenderer owner) {
		this.owner = owner;
	}

	@Override
	public int compare(TopicNode a, TopicNode b) {
		// An ancestor has more descendants than any of its descendants, so ordering by descendant
		// count keeps ancestors first; nodes on one cycle have equal counts.
		int countA = owner.collectDescendants(a, new HashSet<>()).size();
		int countB = owner.collectDescendants(b, new HashSet<>()).size();
		if (countA != countB)
			return Integer.compare(countB, countA);
		// Nodes with equal counts are ordered by object id, so the order does not depend on the order of
		// the layer.
		return a.getPresentationObject().getObject().getId().compareTo(b.getPresentationObject().getObject().getId());
	}
}
