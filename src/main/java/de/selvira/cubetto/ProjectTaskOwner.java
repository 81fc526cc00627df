/*
 * Editor menu action that hands MainActivity a ProjectTaskRunnable built around this handler.
 * MainActivity runs it behind a request for the external storage write permission. The click is
 * always reported as handled.
 */
package de.selvira.cubetto;

import android.Manifest;
import android.view.MenuItem;

/**
 * Export menu action for the project XML: asks for external storage write permission, then sends
 * the project.
 */
class ProjectTaskOwner implements MenuItem.OnMenuItemClickListener {
	final EditorFragment fragment;

	ProjectTaskOwner(EditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// The cast throws ClassCastException if the fragment is hosted by another activity type.
		MainActivity activity = MainActivity.class.cast(fragment.getActivity());
		activity.requestPermissionThenRun(new ProjectTaskRunnable(this), Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return true;
	}
}
