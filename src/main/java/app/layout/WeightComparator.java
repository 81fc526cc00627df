/*
 * Orders EdgeSegments entries ascending by their double key, delegating the comparison to
 * DoubleCompare.
 */
package app.layout;

import graph.util.DoubleCompare;
import java.util.Comparator;

class WeightComparator implements Comparator {
	final EdgeSegments owner;

	WeightComparator(EdgeSegments owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return DoubleCompare.compare(((EdgeSegments.Entry) o1).key, ((EdgeSegments.Entry) o2).key);
	}
}
