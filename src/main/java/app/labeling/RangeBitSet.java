/*
 * BitSet whose cardinality, nextSetBit and range set and clear walk single bits up to size(), the
 * allocated capacity. Ranges are half-open, from ≥ to changes nothing, and nextSetBit gives −1
 * when no set bit follows.
 */
package app.labeling;

import java.util.BitSet;

public class RangeBitSet extends BitSet {
	public RangeBitSet(int nbits) {
		super(nbits);
	}
	
	@Override
	public int cardinality() {
		int length = size();
		int result = 0;
		for (int i = 0; i < length; ++i) {
			if (get(i)) result++;
		}
		return result;
	}
	
	@Override
	public void clear(int from, int to) {
		for (int i = from; i < to; ++i) {
			clear(i);
		}
	}
	
	@Override
	public int nextSetBit(int from) {
		int length = size();
		for (int i = from; i < length; ++i) {
			if (get(i)) return i;
		}
		return -1;
	}
	
	@Override
	public void set(int from, int to) {
		for (int i = from; i < to; ++i) {
			set(i);
		}
	}
}
