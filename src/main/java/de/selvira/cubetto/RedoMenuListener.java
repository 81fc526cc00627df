/*
 * Menu-item click handler that forwards to the editor fragment's redo and returns its result as
 * the handled flag.
 */
package de.selvira.cubetto;

import android.view.MenuItem;

class RedoMenuListener implements MenuItem.OnMenuItemClickListener {
	final EditorFragment fragment;

	RedoMenuListener(EditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return fragment.redo();
	}
}
