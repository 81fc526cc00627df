/*
 * Menu-item click handler that tells the editor fragment to show its descriptions and returns true
 * so the click counts as handled.
 */
package de.selvira.cubetto;

import android.view.MenuItem;

class DescriptionsMenuListener implements MenuItem.OnMenuItemClickListener {
	final EditorFragment fragment;

	DescriptionsMenuListener(EditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		fragment.showDescriptions();
		return true;
	}
}
