/*
 * Opens an ActionPopup with the create menu at the fragment's anchor point, without laying out the
 * presentation first. It uses the presentation's view, or else any view from the view provider,
 * and returns quietly when no view or root view exists.
 */
package de.selvira.cubetto;

import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.View;
import de.selvira.cubetto.picker.adapter.ActionPopup;

class LayoutRunnable implements Runnable {
	final EditorFragment fragment;

	LayoutRunnable(EditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Presentation p = fragment.features.getPresentation();
		View v = null;
		if (p != null) {
			v = p.getView();
		}
		if (v == null && fragment.viewProvider != null) {
			v = fragment.viewProvider.getAnyView();
		}
		if (v == null) {
			return;
		}
		View root = v.getRootView();
		if (root == null) {
			return;
		}
		ActionPopup popup = new ActionPopup(fragment.getActivity());
		popup.showCreateMenu(v, root, fragment.features);
		popup.showAnchored(fragment.features, fragment.anchorPoint);
	}
}
