/*
 * Menu-item click handler that asks the editor fragment to delete its diagram and returns true to
 * mark the click consumed.
 */
package de.selvira.cubetto;

import android.view.MenuItem;

class DeleteMenuListener implements MenuItem.OnMenuItemClickListener {
	final EditorFragment fragment;

	DeleteMenuListener(EditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		fragment.deleteDiagram();
		return true;
	}
}
