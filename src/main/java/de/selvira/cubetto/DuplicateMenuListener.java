/*
 * Menu-item click handler that asks the editor fragment to duplicate its diagram and returns true
 * to mark the click consumed.
 */
package de.selvira.cubetto;

import android.view.MenuItem;

class DuplicateMenuListener implements MenuItem.OnMenuItemClickListener {
	final EditorFragment fragment;

	DuplicateMenuListener(EditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		fragment.duplicateDiagram();
		return true;
	}
}
