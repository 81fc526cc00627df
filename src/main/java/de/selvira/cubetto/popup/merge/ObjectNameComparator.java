/*
 * Orders objects by name with String.compareTo. Unnamed objects come before named ones, and two
 * unnamed objects are equal.
 */
package de.selvira.cubetto.popup.merge;

import java.util.Comparator;

class ObjectNameComparator implements Comparator<de.selvira.cubetto.e3.Object> {
	
	final ObjectMergeView view;
	
	ObjectNameComparator(ObjectMergeView view) {
		this.view = view;
	}

	@Override
	public int compare(de.selvira.cubetto.e3.Object lhs, de.selvira.cubetto.e3.Object rhs) {
		String nameLhs = lhs.getName();
		String nameRhs = rhs.getName();
		// Example: null, "a" and "B" sort as null, "B", "a", because uppercase chars compare
		// lower.
		if (nameLhs == null && nameRhs == null) return 0;
		if (nameLhs == null) return -1;
		if (nameRhs == null) return 1;

		return nameLhs.compareTo(nameRhs);
	}
	
}
