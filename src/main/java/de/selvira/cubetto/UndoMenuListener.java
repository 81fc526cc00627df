/*
 * Menu-item click handler that forwards to the editor fragment's undo and returns its result as
 * the handled flag.
 */
package de.selvira.cubetto;

import android.view.MenuItem;

class UndoMenuListener implements MenuItem.OnMenuItemClickListener {
	final EditorFragment fragment;

	UndoMenuListener(EditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return fragment.undo();
	}
}
