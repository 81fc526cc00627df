/*
 * Immutable pair of two possibly null objects with value equality, an order-sensitive hash and a
 * bracketed string form.
 */
package graph.util;

import java.io.Serializable;

public final class Pair implements Serializable {
	public final Object first;
	public final Object second;
	
	public Pair(final Object first, final Object second) {
		this.first = first;
		this.second = second;
	}
	
	public static final Object of(final Object first, final Object second) {
		return new Pair(first, second);
	}
	
	public final boolean equals(final Object q) {
		if (q == this) {
			return true;
		} else if (q instanceof Pair) {
			final Pair temp = (Pair)q;
			// Fields are compared with equals, and null matches only null.
			return (first == null ? (temp.first == null) : first.equals(temp.first)) &&
				(second == null ? (temp.second == null) : second.equals(temp.second));
		} else {
			return false;
		}
	}
	
	public final int hashCode() {
		if (first != null) {
			// Shifting the second hash usually gives Pair(a, b) and Pair(b, a) different hashes. A
			// pair of two nulls gets a fixed constant.
			if (second != null)
				return first.hashCode() ^ (second.hashCode() >>> 1);
			else
				return first.hashCode();
		} else {
			if (second != null)
				return second.hashCode() >>> 1;
			else
				return 666;
		}
	}
	
	public String toString() {
		// Prints as [first:second], with a null field written as null, for example [a:null].
		return new StringBuffer(50).append('[').append(first).append(':').append(second).append(']').toString();
	}
}
