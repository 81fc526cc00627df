/*
 * Exposes a segment's start, end, kind, index and payload through getters only; the class declares
 * no setters or constructor.
 */
package app.layout;

class RouteSegment implements Labelled {
	private Object payload;

	private int start;

	private byte kind;

	private int index;

	private int end;

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public Object getPayload() {
		return payload;
	}

	public byte getKind() {
		return kind;
	}

	public int getIndex() {
		return index;
	}
}
