/*
 * Mutable pair of two floats whose equality uses Float.compare on both values, so NaN matches NaN
 * while -0.0 and +0.0 differ.
 */
package de.selvira.cubetto.render;

public class FloatPair {
	
	public float first, second;

	public FloatPair(float f, float s)
	{
		this.first = f;
		this.second = s;
	}

	public FloatPair swapped()
	{
		return new FloatPair(second, first);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof FloatPair)) return false;

		FloatPair pair = (FloatPair) o;

		if (Float.compare(pair.second, second) != 0) return false;
		return Float.compare(pair.first, first) == 0;

	}

	@Override
	public int hashCode() {
		// The test -0.0f != +0.0f is false, so both zeros hash to 0, and equal pairs still share a
		// hash.
		int result = (first != +0.0f ? Float.floatToIntBits(first) : 0);
		result = 31 * result + (second != +0.0f ? Float.floatToIntBits(second) : 0);
		return result;
	}
}
