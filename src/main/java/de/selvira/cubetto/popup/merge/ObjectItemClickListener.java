/*
 * Forwards a row tap to the merge view, which merges the tapped object into the page's
 * presentation object.
 */
package de.selvira.cubetto.popup.merge;

import de.selvira.cubetto.view.list.SectionedAdapter;

class ObjectItemClickListener implements SectionedAdapter.SectionListener {
	
	final ObjectMergeView view;
	
	ObjectItemClickListener(ObjectMergeView view) {
		this.view = view;
	}

	@Override
	public void onSectionSelected(int position) {
		view.mergeObject(position);
		
	}
}
