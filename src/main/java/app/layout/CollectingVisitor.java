/*
 * Edge visitor that appends each visited node to the shared NodeList and ignores the parent
 * argument.
 */
package app.layout;

import collect.linked.Node;
import collect.linked.NodeList;

class CollectingVisitor implements LayoutContext.EdgeVisitor {
	final LayoutContext owner;

	final NodeList collected;

	CollectingVisitor(LayoutContext owner, NodeList collected) {
		this.owner = owner;
		this.collected = collected;
	}

	@Override
	public void visit(Node current, Node parent) {
		collected.add(current);
	}
}
