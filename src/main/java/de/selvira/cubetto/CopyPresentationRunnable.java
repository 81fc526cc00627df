/*
 * Replaces the fragment's presentation with a copy produced by a CopyIterator built from the
 * fragment's resources; it does nothing when no presentation is set.
 */
package de.selvira.cubetto;

import de.selvira.cubetto.e3.CopyIterator;
import de.selvira.cubetto.e3.Presentation;

class CopyPresentationRunnable implements Runnable {
	final EditorFragment fragment;

	CopyPresentationRunnable(EditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Presentation p = fragment.features.getPresentation();

		if (p != null) {
			CopyIterator iterator = new CopyIterator(fragment.getResources
					());
			p = iterator.copyPresentation(p);
			fragment.features.setPresentation(p);
		}
	}
}
