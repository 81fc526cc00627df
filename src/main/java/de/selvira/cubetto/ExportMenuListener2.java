/*
 * On a menu click, asks the hosting MainActivity to run an ExportRunnable through its permission
 * request for external-storage writes.
 */
package de.selvira.cubetto;

import android.Manifest;
import android.view.MenuItem;

class ExportMenuListener2 implements MenuItem.OnMenuItemClickListener {
	final EditorFragment fragment;

	ExportMenuListener2(EditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
			// The cast throws ClassCastException if the fragment is hosted by any activity other
			// than MainActivity.
			MainActivity activity = MainActivity.class.cast(fragment.getActivity());
			activity.requestPermissionThenRun(new ExportRunnable(this, activity), Manifest
					.permission.WRITE_EXTERNAL_STORAGE
			);
		return true;
	}
}
