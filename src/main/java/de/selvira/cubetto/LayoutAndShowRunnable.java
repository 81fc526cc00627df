/*
 * Lays out the fragment's presentation, then opens an ActionPopup with the path menus at the
 * fragment's anchor point. It uses the presentation's view, or else any view from the view
 * provider. It returns without showing anything if no view or root view is found.
 */
package de.selvira.cubetto;

import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.View;
import de.selvira.cubetto.picker.adapter.ActionPopup;

class LayoutAndShowRunnable implements Runnable {
	final EditorFragment fragment;

	LayoutAndShowRunnable(EditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.features.layoutPresentation();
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
		popup.showPathMenus(v, root, fragment.features);
		popup.showAnchored(fragment.features, fragment.anchorPoint);
	}
}
