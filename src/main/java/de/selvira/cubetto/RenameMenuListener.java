/*
 * Menu-item click handler that asks the editor fragment to rename its diagram and returns true to
 * mark the click consumed.
 */
package de.selvira.cubetto;

import android.view.MenuItem;

class RenameMenuListener implements MenuItem.OnMenuItemClickListener {
	final EditorFragment fragment;

	RenameMenuListener(EditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		fragment.renameDiagram();
		return true;
	}
}
