/*
 * Shows a long toast on the fragment's activity with the fragment's no-descriptions string.
 */
package de.selvira.cubetto;

import android.widget.Toast;

import de.selvira.cubetto.drawables.StringResources;

class NoDescriptionsToastRunnable implements Runnable {
	final EditorFragment fragment;

	NoDescriptionsToastRunnable(EditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Toast.makeText(fragment.getActivity(), fragment.getResources().getString(StringResources.no_decriptions), Toast
				.LENGTH_LONG).show();
	}
}
