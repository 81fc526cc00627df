/*
 * Adapts a doubly linked list's cursor to ElementCursor, forwarding every move and query to it and
 * casting the current item to BendInfo.
 */
package app.layout.planar;

import collect.linked.Cursor2;
import collect.linked.DoubleLinkedList;

class ElementCursorImpl implements ElementCursor {

	Cursor2 cursor;

	ElementCursorImpl(DoubleLinkedList dl) {
		cursor = dl.cursor();
	}

	@Override
	public boolean ok() {
		return cursor.ok();
	}

	@Override
	public void toFirst() {
		cursor.toFirst();
	}

	@Override
	public void toLast() {
		cursor.toLast();
	}

	@Override
	public Object current() {
		return cursor.current();
	}

	@Override
	public void prev() {
		cursor.prev();
	}

	@Override
	public BendInfo currentElement() {
		// Throws ClassCastException if the list holds something other than a BendInfo.
		return (BendInfo) cursor.current();
	}

	@Override
	public void next() {
		cursor.next();
	}

	@Override
	public int size() {
		return cursor.size();
	}
}
