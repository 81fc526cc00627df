/*
 * Starting from a node and its parent, follows the owner's getParent links upward and adds the
 * node with a null parent to results.
 */
package app.layout;

import collect.linked.Node;
import java.util.List;

class ChildVisitor implements LayoutContext.EdgeVisitor {
	final LayoutContext owner;
	final List results;

	ChildVisitor(LayoutContext owner, List results) {
		this.owner = owner;
		this.results = results;
	}

	// climbs to the topmost parent and collects it
	@Override
	public void visit(Node current, Node parent) {
		// Reaching a null parent ends the recursion, so the call depth equals the number of
		// ancestors.
		if (parent == null) {
			results.add(current);
		} else {
			visit(parent, owner.getParent(parent));
		}
	}
}
