/*
 * When posted after a merge, pops the merge page off its navigation popup.
 */
package de.selvira.cubetto.popup.merge;

class MergeRefreshTask implements Runnable {
	
	final ObjectMergeView view;
	
	MergeRefreshTask(ObjectMergeView view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		view.listener.popPage(true);
	}
}
