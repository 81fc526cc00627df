/*
 * Clears the selection of one item in an AdapterScrollView; selectItemAndRun posts it 50 ms after
 * selecting, so the highlight stays brief.
 */
package de.selvira.cubetto.view.list;

class DeselectItemRunnable implements Runnable {
	final AdapterScrollView listView;
	final int position;

	DeselectItemRunnable(AdapterScrollView listView, int position) {
		this.listView = listView;
		this.position = position;
	}

	@Override
	public void run() {
		listView.setItemSelected(position, false);
	}
}
