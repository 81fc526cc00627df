/*
 * Menu-item click handler that opens the editor fragment's create menu and returns true to mark
 * the click as consumed.
 */
package de.selvira.cubetto;

import android.view.MenuItem;

class CreateMenuListener implements MenuItem.OnMenuItemClickListener {
	final EditorFragment fragment;

	CreateMenuListener(EditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		fragment.showCreateMenu();
		return true;
	}
}
