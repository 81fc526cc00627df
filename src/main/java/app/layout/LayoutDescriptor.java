/*
 * Holds per-node layout settings; Insets is an immutable alignment kind whose DEFAULT is kind 0,
 * the centred alignment.
 */
package app.layout;

/**
 * Per-node layout settings of the layered layout.
 */
public class LayoutDescriptor {
	/**
	 * How a node is aligned in its layer: kind 0 centres it; 4 aligns it to both sides of the
	 * layer, 5 to the top (leading) side, 6 to the bottom (trailing) side.
	 */
	public static class Insets {
		public static final Insets DEFAULT = new Insets((byte) 0);

		private final byte kind;

		public Insets(byte kind) {
			this.kind = kind;
		}

		public byte getKind() {
			return kind;
		}
	}
}
