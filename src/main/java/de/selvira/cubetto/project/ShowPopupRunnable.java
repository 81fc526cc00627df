/*
 * Shows the popup anchored on the cell. The cast expects the cell's grandparent to be the
 * ProjectScrollView that receives the copy and delete results.
 */
package de.selvira.cubetto.project;

/**
 * show a popup to a cell
 */
class ShowPopupRunnable implements Runnable {
	final ProjectCell cell;
	final ProjectPopup popup;
	
	ShowPopupRunnable(ProjectCell cell, ProjectPopup popup) {
		this.cell = cell;
		this.popup = popup;
	}

	@Override
	public void run() {
		this.popup.showAt(this.cell, (ProjectScrollView) cell.getParent().getParent());
	}
}
