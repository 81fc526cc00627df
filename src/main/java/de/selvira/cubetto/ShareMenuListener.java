/*
 * Menu-item click handler that asks the editor fragment to share its diagram and returns true to
 * mark the click consumed.
 */
package de.selvira.cubetto;

import android.view.MenuItem;

class ShareMenuListener implements MenuItem.OnMenuItemClickListener {
	final EditorFragment fragment;

	ShareMenuListener(EditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		fragment.shareDiagram();
		return true;
	}
}
