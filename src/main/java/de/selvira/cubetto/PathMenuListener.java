/*
 * Menu-item click handler that opens the editor fragment's path menu and returns true to mark the
 * click consumed.
 */
package de.selvira.cubetto;

import android.view.MenuItem;

class PathMenuListener implements MenuItem.OnMenuItemClickListener {
	final EditorFragment fragment;

	PathMenuListener(EditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		fragment.showPathMenu();
		return true;
	}
}
