/*
 * Orders Nodes by their entry in orders and RouteNodes by the range [lows, highs] at their order
 * index. Two points compare by value and disjoint ranges by position. Overlaps use endpoint rules
 * that return 0 when neither side lies wholly before the other.
 */
package app.layout;

import collect.linked.Node;
import graph.util.DoubleCompare;

class NodeOrder implements LayoutContext.NodeComparator {
	final LayoutContext context;

	final int[] orders;

	final int[] lows;

	final int[] highs;

	NodeOrder(LayoutContext context, int[] orders, int[] lows, int[] highs) {
		this.context = context;
		this.orders = orders;
		this.lows = lows;
		this.highs = highs;
	}

	@Override
	public int compare(Object o1, Object o2) {
		int low1, high1;
		boolean isRange1;

		if (o1 instanceof Node) {
			Node n1 = (Node) o1;
			low1 = orders[n1.index()];
			high1 = low1;
			isRange1 = false;
		} else {
			RouteNode rn1 = (RouteNode) o1;
			low1 = lows[rn1.order];
			high1 = highs[rn1.order];
			// A route node with low equal to high is handled exactly like a single node.
			isRange1 = (low1 != high1);
		}

		int low2, high2;
		boolean isRange2;

		if (o2 instanceof Node) {
			Node n2 = (Node) o2;
			low2 = orders[n2.index()];
			high2 = low2;
			isRange2 = false;
		} else {
			RouteNode rn2 = (RouteNode) o2;
			low2 = lows[rn2.order];
			high2 = highs[rn2.order];
			isRange2 = (low2 != high2);
		}

		if (!isRange1 && !isRange2) {
			high1 = DoubleCompare.compare(high1, high2);
			return high1;
		}

		// Strictly separated values decide first; for example, [1, 2] against point 4 gives -1.
		if (high1 < low2) {
			return -1;
		} else if (high2 < low1) {
			return 1;
		}

		// Ranges that only touch, such as [1, 3] and [3, 6], still order; a real overlap gives 0.
		if (isRange1 && isRange2) {
			if (high1 <= low2) {
				return -1;
			} else if (high2 <= low1) {
				return 1;
			} else {
				return 0;
			}
		}

		// Example: range [2, 5] against point 5 gives -1, point 2 gives 1, and point 3 gives 0.
		if (isRange1) {
			if (low2 >= high1)
				return -1;
			else if (high2 <= low1)
				return 1;
			else
				return 0;
		} else {
			if (low1 >= high2)
				return 1;
			else if (high1 <= low2)
				return -1;
			else
				return 0;
		}
	}
}
